/*
 * Fetches JSON from a URL with a blocking HTTP client, parses it into a SourceModel and passes it
 * to an AppDataDownloader. Because the client is synchronous, the success callback has already run
 * when get returns, so the result is checked right after the call.
 */
package com.braledex.data_model;

import android.util.Log;

import com.braledex.app_model.SourceModel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class SourceDownloader {

    private String _url;
    private SyncHttpClient _httpClient = new SyncHttpClient();
    private SourceModel _source = null;

    //----- Constructor

    public SourceDownloader(String url) {
        _url = url;
    }

    //----- Public methods

    public void downloadSourceData(AppDataDownloader downloader) throws SourceDownloadFailedException {
        // The caller's thread blocks for the whole request.
        _httpClient.get(_url, new RequestParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                SourceModel source = SourceModel.sourceModelFromJson(response.toString());

                Log.d("NYTVR", "Downloaded source @ " + _url + "\n\n" + source.toString() + "\n\n");

                // Stored in a field because the anonymous handler cannot assign the method's
                // locals.
                _source = source;
            }
        });

        // Stays null when the request does not succeed, because only onSuccess assigns it; in that
        // case the downloader receives nothing.
        if (_source == null) {
            throw new SourceDownloadFailedException();
        }

        downloader.addSource(_source);
    }
}
