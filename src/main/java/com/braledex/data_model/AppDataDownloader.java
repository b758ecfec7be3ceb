/*
 * Downloads an app description as JSON and builds the gallery entries shown for it, falling back
 * to DataManager's cached entries when data is missing. doInBackground runs downloadData with the
 * URL given to the constructor. downloadData fetches the app model, then passes this object to a
 * GroupDownloader for each group id. addGroup and addSource fill the shared maps that getAppData
 * later reads, so getAppData gives useful results only after a download has run. onPostExecute
 * hands the true/false outcome to the listener, if one is set.
 */
package com.braledex.data_model;

import android.os.AsyncTask;
import android.util.Log;

import com.braledex.app_model.AppModel;
import com.braledex.app_model.AudioModel;
import com.braledex.app_model.GroupModel;
import com.braledex.app_model.PropertyModel;
import com.braledex.app_model.SourceModel;
import com.braledex.app_model.ThumbnailModel;
import com.braledex.app_model.VideoModel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppDataDownloader  extends AsyncTask<String, Void, String> {
    /**
     * These two fields hold the groups named "sponsor_logos" and "custom_thumbnails" as last
     * passed to addGroup. getAppData compares them by reference to keep these groups out of the
     * gallery.
     */
    private GroupModel _customThumbnailsGroup;
    private GroupModel _sponsorLogosGroup;
    SyncHttpClient _httpClient = new SyncHttpClient();
    AsyncTaskCompletedListener _mAsyncTaskCompletedListener = null;
    /**
     * Starts as an empty model and is replaced only when the app request succeeds.
     */
    AppModel _appModel = new AppModel();
    String _appUrl = "";

    /**
     * Keyed by group id; a second group with the same id replaces the first.
     */
    private HashMap<String, GroupModel> _groups = new HashMap<>();
    private HashMap<String, SourceModel> _sources = new HashMap<>();
    /**
     * Maps a keyword value to an image URL, from the sponsor_logos group's properties. It is
     * looked up by a source's "ad" keyword.
     */
    private HashMap<String, String> _sponsorLogos = new HashMap<>();
    /**
     * Filled from the custom_thumbnails group and looked up by a source's "thumbnail" keyword.
     */
    private HashMap<String, String> _customThumbnails = new HashMap<>();

    public AppDataDownloader(String appUrl)
    {
        _appUrl = appUrl;
    }

    public AppDataDownloader()
    {
    }

    /*
     * Downloads the app model synchronously, then downloads each group listed in it.
     * Returns false if the app model is missing or a group download fails.
     */
    public boolean downloadData(String url)
    {
        // SyncHttpClient runs the request and its handler on the calling thread before get
        // returns, so _appModel is already set when it is checked below.
        _httpClient.get(url, new RequestParams(), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                AppModel appModel = AppModel.appModelFromJson(response.toString());
                _appModel = appModel;
                Log.d("NYTVR", "Downloaded app @ " + url + "\n\n" + appModel.toString() + "\n\n");
            }
        });

        if (_appModel != null && _appModel.getAppUrl() != null) {
            List<String> ids = _appModel.getGroupIdList();
            // replace + with %2B;
            String appUrl = _appModel.getAppUrl().replace("+", "%2B");

            if (ids != null) {
                for (String groupIDString : ids) {
                    // A non-numeric id throws NumberFormatException here, which this method does
                    // not catch.
                    int id = Integer.valueOf(groupIDString);
                    // For example, id 1234567 gives idPath "001/234/", so the URL ends in
                    // "groups/001/234/1234567/group".
                    String groupUrl = appUrl + "groups/" + idPath(id) + id + "/group";
                    GroupDownloader downloader = new GroupDownloader(groupUrl);
                    try {
                        downloader.downloadGroupData(this);
                    } catch (GroupDownloadFailedException e) {
                        // The first failing group ends the loop; groups and sources added before
                        // it stay in the maps.
                        return false;
                    }
                }
                // Also reached when the id list is empty.
                return true;
            }
        }
        return false;
    }

    public void addSource(SourceModel source) {
        _sources.put(source.getSourceId(), source);
    }

    public void addGroup(GroupModel group) {
        _groups.put(group.getGroupId(), group);
        // The names must match exactly, including case.
        if (group.getGroupName() != null) {
            // Special groups whose properties map keyword values to image urls.
            if (group.getGroupName().compareTo("sponsor_logos") == 0) {
                _sponsorLogosGroup = group;
                if (group.getProperties() != null) {
                    for (PropertyModel property : group.getProperties()) {
                        _sponsorLogos.put(property.getAppPropertyName(), property.getAppPropertyUrl());
                    }
                }
            }
            else if (group.getGroupName().compareTo("custom_thumbnails") == 0) {
                _customThumbnailsGroup = group;
                if (group.getProperties() != null) {
                    for (PropertyModel property : group.getProperties()) {
                        _customThumbnails.put(property.getAppPropertyName(), property.getAppPropertyUrl());
                    }
                }
            }
        }
    }

    public boolean hasSource(String sourceId) {
        // True once addSource has stored a source under this id.
        return _sources.containsKey(sourceId);
    }

    public ArrayList<GalleryEntry> getAppData() {

        // Reads the maps filled during downloadData, so it should be called after a download.
        List<String> ids = _appModel.getGroupIdList();
        if (ids != null) {
            ArrayList<GalleryEntry> appData = new ArrayList<>();

            // Sponsor logo and custom thumbnail groups are not shown as gallery entries.
            ArrayList<GroupModel> groupList = new ArrayList<>();
            for (String id : ids) {
                GroupModel group = _groups.get(id);
                // This compares references. A special group that was never added leaves its field
                // null, so a group id with no downloaded group (null) is dropped here and does not
                // reach the cache fallback below.
                if (group != _sponsorLogosGroup && group != _customThumbnailsGroup) {
                    groupList.add(group);
                }
            }

            // build a gallery entry for each group
            for (GroupModel group : groupList) {
                // A missing group discards any entries built so far and returns the cached list
                // instead.
                if (group == null) {
                    // don't have group.  revert to cached data.
                    appData = getCachedAppData();
                    break;
                }
                GalleryEntry galleryEntry = new GalleryEntry();
                galleryEntry._groupId = group.getGroupId();

                // With one source, the entry stands for that video. With several, it becomes a
                // collection whose nested entries each hold one source. With no sources, it keeps
                // only its group id.
                if (group.getSourceIdList() != null && group.getSourceIdList().size() == 1) {
                    SourceModel source = _sources.get(group.getSourceIdList().get(0));
                    addSourceData(source, galleryEntry);
                }
                else if (group.getSourceIdList() != null && group.getSourceIdList().size() > 1) {

                    galleryEntry._title = group.getGroupName();
                    galleryEntry._description = group.getGroupDescription();
                    // The group's own "sponsor_banner" and "thumbnail" properties supply the
                    // collection's banner and thumbnail.
                    PropertyModel property = group.findProperty("sponsor_banner");
                    if (property != null) {
                        galleryEntry._sponsorBannerUrl = property.getAppPropertyUrl();
                        addFileToFileList(property.getAppPropertyUrl(), property.getAppPropertyDateUpdated());

                    }
                    property = group.findProperty("thumbnail");
                    if (property != null) {
                        galleryEntry._thumbnailUrl = property.getAppPropertyUrl();
                        addFileToFileList(property.getAppPropertyUrl(), property.getAppPropertyDateUpdated());
                    }

                    ArrayList<GalleryEntry> videoCollection = new ArrayList<>();
                    for (String sourceId : group.getSourceIdList()) {
                        SourceModel source = _sources.get(sourceId);

                        GalleryEntry sourceGalleryEntry = new GalleryEntry();
                        sourceGalleryEntry._groupId = group.getGroupId();
                        addSourceData(source, sourceGalleryEntry);
                        videoCollection.add(sourceGalleryEntry);
                    }
                    galleryEntry._galleryEntries = videoCollection;
                }
                appData.add(galleryEntry);
            }

            return appData;
        }
        else {
            return getCachedAppData();
        }
    }

    private void addSourceData(SourceModel source, GalleryEntry galleryEntry) {
        // The "ad" keyword value is a key into _sponsorLogos; unknown keys are only logged.
        String adLogo = getKeywordWithKey("ad", source);
        if (adLogo != null) {
            String logoPath = _sponsorLogos.get(adLogo);
            if (logoPath != null) {
                galleryEntry._sponsorLogoUrl = logoPath;

            } else {
                Log.v("NYT_APP_DOWNLOAD", "Bad key for ad logo '" + adLogo + "'");
            }
        }

        String articleUrl = getKeywordWithKey("article", source);
        if (articleUrl != null)
            galleryEntry._articleUrl = articleUrl;

        // A custom thumbnail named by the "thumbnail" keyword takes priority; otherwise the
        // source's 750x1334 thumbnail is used. If neither exists, the entry's thumbnail URL is
        // left as it was.
        String thumbnailUrl = null;
        String thumbnailKey = getKeywordWithKey("thumbnail",source);
        if (thumbnailKey != null) {
            thumbnailUrl = _customThumbnails.get(thumbnailKey);
        }
        if (thumbnailUrl == null)
            thumbnailUrl = getThumbnailFromSource(source);
        if (thumbnailUrl != null) {
            galleryEntry._thumbnailUrl = thumbnailUrl;
            addFileToFileList(thumbnailUrl, source.getSourceDateUpdated());
        }

        String sourceStereo = getKeywordWithKey("stereo", source);
        if (sourceStereo != null) {
            // Only the exact value "true" sets the flag; any other value leaves the field
            // unchanged.
            if (sourceStereo.compareTo("true") == 0)
                galleryEntry._videoIsStereo = "true";
        }

        String tbeTimeOffset = getKeywordWithKey("tbe_offset", source);
        if (tbeTimeOffset != null)
            galleryEntry._tbeTimeOffset = tbeTimeOffset;

        // Add video and audio files
        addVideoData(source, galleryEntry);
        addAudioData(source, galleryEntry);
    }

    private void addAudioData(SourceModel source, GalleryEntry galleryEntry) {
        if (source.getAudios() != null) {
            for (int v = 0; v < source.getAudios().size() ; v++) {
                AudioModel audio = source.getAudios().get(v);
                // Picks the first audio whose format is "tbe" and whose size and URL are both
                // non-empty.
                if (audio != null && audio.getAudioFormat().compareTo("tbe") == 0 &&
                    audio.getAudioFilesize() != null  && audio.getAudioUrl() != null &&
                    audio.getAudioFilesize().compareTo("") !=0 && audio.getAudioUrl().compareTo("") != 0) {

                    galleryEntry._tbeSize = audio.getAudioFilesize();
                    galleryEntry._tbeUrl = audio.getAudioUrl();

                    // Stop looking at this point.
                    //
                    break;
                }
            }
        }
        return;
    }

    private void addVideoData(SourceModel source, GalleryEntry galleryEntry) {
        // Add source video(s)
        galleryEntry._title = source.getSourceName();
        galleryEntry._description = source.getSourceDescription();
        galleryEntry._sourceId = source.getSourceId();

        if (source.getVideos() != null) {
            boolean foundValidVideo = false;
            for (int v = 0; v < source.getVideos().size(); v++)
            {
                VideoModel video = source.getVideos().get(v);
                // Prefers the first video whose height and width strings are exactly "1080" and
                // "1920"; otherwise the first video in the list is used.
                if (video.getVideoHeight().compareTo("1080") == 0 && video.getVideoWidth().compareTo("1920") == 0) {
                    foundValidVideo = true;
                    addVideoDataToGalleryEntry(galleryEntry, video);

                    // Stop looking at this point.
                    //
                    break;
                }
            }
            if (!foundValidVideo && source.getVideos().size() > 0) {
                // Fall back to the first video.
                //
                addVideoDataToGalleryEntry(galleryEntry, source.getVideos().get(0));
            }
        }
    }

    private void addVideoDataToGalleryEntry(GalleryEntry galleryEntry, VideoModel video)
    {
        galleryEntry._videoUrl = video.getVideoUrl();
        addFileToFileList(video.getVideoUrl(), video.getVideoDateUpdated());
        galleryEntry._videoSize = video.getVideoFilesize();

        // The duration is a string of seconds and is truncated to whole seconds. "125.7" gives
        // 125, so 2 minutes and 5 seconds become "2:05". Minutes are not split into hours: 3725
        // gives "62:05".
        float ftime = Float.valueOf(video.getVideoDuration());
        int time = (int)ftime;
        String mins = "" + time / 60 ;
        time =time % 60;
        String secs = "" + time;
        if (secs.length() == 1)
            secs = "0" + secs;
        String duration = mins + ":" + secs;
        galleryEntry._videoDuration = duration;
    }

    private void addFileToFileList(String filename,String dateUpdated) {
    }

    private String getThumbnailFromSource(SourceModel source) {
        if (source.getThumbnails() != null) {
            for (ThumbnailModel thumbnailModel : source.getThumbnails()) {
                // Matches the size strings exactly, and the first match is returned.
                if (thumbnailModel.getThumbWidth().compareTo("750") == 0 &&
                        thumbnailModel.getThumbHeight().compareTo("1334") == 0) {
                    return thumbnailModel.getThumbUrl();
                }
            }
        }

        return null;
    }

    /**
     * Returns the value of the first "key=value" pair in the source's keywords whose key matches.
     * All whitespace is removed first, including inside values. For "ad = logo1, stereo=true", the
     * text becomes "ad=logo1,stereo=true", and key "stereo" yields "true". A pair containing more
     * than one "=" splits into more than two parts and is skipped.
     */
    private String getKeywordWithKey(String key, SourceModel source) {
        String keywords = source.getSourceKeywords();
        if (keywords != null) {
            keywords = keywords.replaceAll("\\s", "");
            String[] keywordList = keywords.split(",");
            for (String keyword : keywordList) {
                String[] keywordPair = keyword.split("=");
                if (keywordPair.length == 2 && keywordPair[0].compareTo(key) == 0) {
                    return keywordPair[1];
                }
            }
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * The entries DataManager cached after the last download, or an empty list without a cache.
     */
    private ArrayList<GalleryEntry> getCachedAppData() {
        ArrayList<GalleryEntry> cachedAppData = DataManager.getInstance().readCachedAppData();
        return (cachedAppData != null) ? cachedAppData : new ArrayList<GalleryEntry>();
    }

    private String idPath(int id) {
        // Splits the id into a millions part and a thousands part, each padded to three digits.
        // For 1234567, 1234567 / 1000000 is 1 and (1234567 % 1000000) / 1000 is 234, giving
        // "001/234/". Ids of a billion or more give a first part longer than three digits.
        return String.format("%03d/%03d/",id / 1000000, (id % 1000000) / 1000);
    }

    /**
     * Ignores params and returns the result of downloadData as "true" or "false". The no-argument
     * constructor leaves the URL empty.
     */
    @Override
    protected String doInBackground(String...params) {
        return String.valueOf(downloadData(_appUrl));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Passes whether downloadData succeeded.
        if (_mAsyncTaskCompletedListener != null) {
            _mAsyncTaskCompletedListener.OnResultSucceeded(Boolean.parseBoolean(result));
        }
    }

    public void setOnResultListener(AsyncTaskCompletedListener asyncTaskCompletedListener) {
        // A listener must be set before the task finishes; otherwise the result is not reported.
        _mAsyncTaskCompletedListener = asyncTaskCompletedListener;
    }

}
