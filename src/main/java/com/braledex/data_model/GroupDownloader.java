/*
 * Fetches one group's JSON with a blocking HTTP client, downloads each of the group's sources that
 * the recipient AppDataDownloader does not yet hold, and then hands the group to the recipient.
 * Source URLs come from the group URL by replacing its trailing group segment with a sharded
 * sources path.
 */
package com.braledex.data_model;

import android.util.Log;

import com.braledex.app_model.GroupModel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Iterator;

public class GroupDownloader {
	SyncHttpClient _httpClient = new SyncHttpClient();
	private GroupModel _group = null;
	private String _url;
	
	public GroupDownloader(String url){
		_url = url;
	}
	/**
	 * SyncHttpClient blocks the calling thread until the handler has run, so _group is set before
	 * the source loop. If no success arrives, _group stays null and the download fails.
	 */
	public void downloadGroupData(final AppDataDownloader recipient) throws GroupDownloadFailedException
	{
		_httpClient.get(_url, new RequestParams(),
                new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONObject response) {
                            	
                            	GroupModel group = GroupModel.groupModelFromJson(response.toString());
                            	_group = group;
                            	Log.d("NYTVR", "Downloaded group @ " + _url + "\n\n" + group.toString() + "\n\n");
                            }
                });
		
		
		//Perform the group essential download pipeline
		String sourceIDString;
		
		
		// A null _group skips the loop and fails below.
		if(_group != null && _group.getSourceIdList() != null){
			for(Iterator<String> it = _group.getSourceIdList().iterator(); it.hasNext(); ){
				sourceIDString = it.next();
				// Sources already held by the recipient are not downloaded again.
				if(!recipient.hasSource(sourceIDString)){
					int id = Integer.valueOf(sourceIDString);
					// The group URL must end in group; for example, base/x/group becomes base/x/.
					String groupRemoved = _url.substring(0, _url.length() - "group".length());
					String sourceUrl = groupRemoved + "sources/" + idPath(id) + id + "/source";
					
					SourceDownloader sourceDownloader = new SourceDownloader(sourceUrl);
					try {
						sourceDownloader.downloadSourceData(recipient);
					} catch (SourceDownloadFailedException e) {
						throw new GroupDownloadFailedException();
					}
				}
			}
		}
		
		if(_group == null){
			throw new GroupDownloadFailedException();
		}
		else{
			// Reached only after every missing source has downloaded.
			recipient.addGroup(_group);
		}
	}
	
	private String idPath(int id){
		// Splits the id into millions and thousands, each zero-padded to three digits: 1234567
		// gives 001/234/, so its URL ends in sources/001/234/1234567/source.
		return String.format("%03d/%03d/", id / 1000000, (id % 1000000) / 1000);
	}
}
