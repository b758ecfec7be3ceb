/*
 * Tests how app data becomes gallery entries: downloads from the local content server, group and
 * source models built by hand, the cache used when a download fails, lookups by index and by share
 * link, URL-to-file mapping, download completeness and the download receiver. AppTestSupport
 * clears DataManager's singleton and the thumbnail cache before each test and starts the server.
 * Calling freshProcess in the middle of a test simulates a restart in which files on disk survive.
 */
package com.braledex.data_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braledex.AppTestSupport;
import com.braledex.app_model.AppModel;
import com.braledex.app_model.GroupModel;
import com.braledex.app_model.SourceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Robolectric supplies the application, package manager and download service that these tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest extends AppTestSupport {
    /**
     * The prefix the server's stub content gives to every media URL.
     */
    private static final String MEDIA = "http://localhost:8080/media/";

    @Test
    public void downloadTurnsAppGroupsAndSourcesIntoGalleryEntries() throws Exception {
        AppDataDownloader downloader = new AppDataDownloader();
        // downloadData returns true only after the whole app document and its groups have been
        // read.
        assertTrue(downloader.downloadData("http://localhost:8080/apps/1/info"));
        ArrayList<GalleryEntry> entries = downloader.getAppData();
        // The three entries are, in order, a plain video, a collection and a sponsored video.
        assertEquals(3, entries.size());

        GalleryEntry video = entries.get(0);
        assertEquals("Harbor at Dawn", video._title);
        assertEquals(MEDIA + "city.png", video._thumbnailUrl);
        assertEquals(MEDIA + "harbor_1920.mp4", video._videoUrl);
        assertEquals("0:05", video._videoDuration);
        assertEquals(MEDIA + "harbor.tbe", video._tbeUrl);
        assertEquals("80000", video._tbeSize);
        assertEquals("0.5", video._tbeTimeOffset);
        assertEquals("http://www.news.example/harbor", video._articleUrl);
        assertFalse(video.isSponsoredVideo());

        GalleryEntry collection = entries.get(1);
        assertEquals("Wild Places", collection._title);
        assertEquals(MEDIA + "cover.png", collection._thumbnailUrl);
        assertEquals(MEDIA + "acme_banner.png", collection._sponsorBannerUrl);
        assertEquals(3, collection._galleryEntries.size());
        assertEquals(MEDIA + "acme_logo.png", collection._galleryEntries.get(1)._sponsorLogoUrl);
        assertEquals("1002", collection._galleryEntries.get(1)._groupId);

        GalleryEntry sponsored = entries.get(2);
        assertTrue(sponsored.isSponsoredVideo());
        assertEquals("true", sponsored._videoIsStereo);
        assertEquals(MEDIA + "arctic.png", sponsored._thumbnailUrl);
    }

    /**
     * Builds a source with id 7, one thumbnail own.png, and the given keywords and video list.
     */
    private static SourceModel source(String keywords, String videos) {
        return SourceModel.sourceModelFromJson("{\"sourceId\":\"7\",\"sourceName\":\"S\",\"sourceKeywords\":\"" + keywords
                + "\",\"thumbnails\":[{\"thumbWidth\":\"750\",\"thumbHeight\":\"1334\",\"thumbUrl\":\"own.png\"}],\"videos\":[" + videos + "]}");
    }

    /**
     * Builds one video record; its file size is always "1" because these tests don't check it.
     */
    private static String video(String url, String width, String height, String duration) {
        return "{\"videoUrl\":\"" + url + "\",\"videoWidth\":\"" + width + "\",\"videoHeight\":\"" + height
                + "\",\"videoDuration\":\"" + duration + "\",\"videoFilesize\":\"1\"}";
    }

    /** The entry a one-source group gives, with the sponsor_logos and custom_thumbnails groups added. */
    private static GalleryEntry entryFor(SourceModel source) {
        // The app model and groups are set by hand, so no network is used: group 1 lists source 7,
        // and groups 2 and 3 are name-to-URL tables.
        AppDataDownloader downloader = new AppDataDownloader();
        downloader._appModel = AppModel.appModelFromJson("{\"appUrl\":\"x/\",\"groupIdList\":[\"1\",\"2\",\"3\"]}");
        downloader.addGroup(GroupModel.groupModelFromJson("{\"appPropertyGroupId\":\"1\",\"sourceIdList\":[\"7\"]}"));
        downloader.addGroup(GroupModel.groupModelFromJson("{\"appPropertyGroupId\":\"2\",\"appPropertyGroupName\":\"sponsor_logos\","
                + "\"properties\":[{\"appPropertyName\":\"acme\",\"appPropertyUrl\":\"logo.png\"}]}"));
        downloader.addGroup(GroupModel.groupModelFromJson("{\"appPropertyGroupId\":\"3\",\"appPropertyGroupName\":\"custom_thumbnails\","
                + "\"properties\":[{\"appPropertyName\":\"city\",\"appPropertyUrl\":\"city.png\"}]}"));
        // The source is added after the groups that it refers to by keyword.
        downloader.addSource(source);
        ArrayList<GalleryEntry> entries = downloader.getAppData();
        // Only group 1 produces an entry; the two table groups produce none.
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    @Test
    public void keywordsAreReadAsKeyValuePairsIgnoringSpaces() {
        String one = video("v.mp4", "1920", "1080", "1");
        // Keywords are comma-separated key=value pairs with spaces trimmed: ad=acme picks logo.png
        // from sponsor_logos and thumbnail=city replaces own.png with city.png.
        GalleryEntry spaced = entryFor(source(" ad = acme , stereo=true , thumbnail = city", one));
        assertEquals("logo.png", spaced._sponsorLogoUrl);
        assertEquals("true", spaced._videoIsStereo);
        assertEquals("city.png", spaced._thumbnailUrl);

        // An unknown sponsor name gives no sponsor, TRUE is not read as true, an empty thumbnail
        // keeps own.png, and a pair with a second '=' leaves the offset at "0".
        GalleryEntry unknown = entryFor(source("ad=other,stereo=TRUE,thumbnail=,tbe_offset=a=b", one));
        assertFalse(unknown.isSponsoredVideo());
        assertEquals("false", unknown._videoIsStereo);
        assertEquals("own.png", unknown._thumbnailUrl);
        assertEquals("0", unknown._tbeTimeOffset);
    }

    @Test
    public void the1920x1080VideoIsChosenElseTheFirstAndItsDurationIsWrittenAsMinutes() {
        // A portrait 1080x1920 video is passed over for the 1920x1080 one even though it comes
        // later; 3725 s is 62 min 5 s, and minutes are not folded into hours.
        GalleryEntry chosen = entryFor(source("", video("a.mp4", "1080", "1920", "125.7") + "," + video("b.mp4", "1920", "1080", "3725")));
        assertEquals("b.mp4", chosen._videoUrl);
        assertEquals("62:05", chosen._videoDuration);

        // Without a 1920x1080 video the first one is used; 125.7 s gives "2:05", so the fraction
        // is dropped rather than rounded up to 2:06.
        GalleryEntry first = entryFor(source("", video("a.mp4", "1280", "720", "125.7") + "," + video("b.mp4", "640", "360", "9")));
        assertEquals("a.mp4", first._videoUrl);
        assertEquals("2:05", first._videoDuration);
    }

    /** Starts the app data download against a closed port and waits for it to end. */
    private DataManager failedDownload() throws InterruptedException {
        DataManager dm = DataManager.getInstance();
        dm.initDocRoot(app);
        // Nothing accepts connections on this port, so the download fails; the loop waits at most
        // 100 slices of 50 ms.
        dm.downloadAppData("http://127.0.0.1:9/apps/1/info");
        for (int i = 0; i < 100 && !dm.isAppDataDownloaded(); i++) {
            run(50);
        }
        return dm;
    }

    @Test
    public void aFailedDownloadFallsBackOnTheCachedEntries() throws Exception {
        DataManager dm = loadAppData();
        // A successful load has written a non-empty cache file.
        assertTrue(dm.getCachedAppDataFile().length() > 0);
        // The restart drops the in-memory state but leaves the cache file on disk.
        freshProcess();

        dm = failedDownload();
        assertEquals(3, dm.getNumGalleryEntries());
        GalleryEntry collection = dm.getEntryAtIndex(1);
        assertEquals("Wild Places", collection._title);
        assertEquals("Into the Forest", collection._galleryEntries.get(1)._title);
        assertEquals(MEDIA + "acme_logo.png", collection._galleryEntries.get(1)._sponsorLogoUrl);
        assertEquals(MEDIA + "harbor.tbe", dm.getEntryAtIndex(0)._tbeUrl);

        // The cache is kept, so a later offline start still has the entries.
        freshProcess();
        // The document root is needed before the cache file can be located.
        DataManager.getInstance().initDocRoot(app);
        assertEquals(3, DataManager.getInstance().readCachedAppData().size());
    }

    @Test
    public void withoutCacheAFailedDownloadGivesNoEntries() throws Exception {
        // No load ran in this process's fresh state, so no cache file exists.
        DataManager dm = failedDownload();
        assertEquals(0, dm.getNumGalleryEntries());
        assertFalse(dm.appDataDownloadSuccess());
        assertFalse(dm.getCachedAppDataFile().exists());

        // A cache file that holds no list is read as no cache.
        java.nio.file.Files.write(dm.getCachedAppDataFile().toPath(), "null".getBytes());
        // The restart makes the next failed download read the "null" file.
        freshProcess();
        assertEquals(0, failedDownload().getNumGalleryEntries());
    }

    @Test(expected = GroupDownloadFailedException.class)
    public void aGroupThatCannotBeDownloadedFailsTheDownload() throws Exception {
        // The server doesn't serve this group path, so the download throws instead of returning
        // false.
        new GroupDownloader("http://localhost:8080/apps/1/groups/000/009/9999/group").downloadGroupData(new AppDataDownloader());
    }

    @Test
    public void entriesAreFoundByIndexesAndByShareLinkIds() throws Exception {
        DataManager dm = loadAppData();
        // The child at index 1 of the collection at gallery index 1.
        GalleryEntry forest = dm.getEntryAtIndex(1)._galleryEntries.get(1);
        assertSame(forest, dm.getEntry(1, 1));
        // Collection index 3 is past the last of its three children, so the result is null.
        assertNull(dm.getEntry(1, 3));
        assertSame(dm.getEntryAtIndex(0), dm.getEntry(0, 5));
        // Gallery index 3 is past the three entries, so the result is null.
        assertNull(dm.getEntry(3, 0));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(dm.createShareURL(forest)));
        // g and s are the child's group id 1002 and source id 5003.
        assertEquals("http://share.vrapp.example?g=1002&s=5003", link.getDataString());
        DeepLinkData data = dm.getDataWithIntent(link);
        assertSame(forest, data.galleryEntry);
        assertEquals(1, data.galleryIndex);
        assertEquals(1, data.collectionIndex);
        // Group 1003 with source 5005 is the third entry; with 5001 the pair doesn't match any
        // entry, so the result is null.
        assertEquals(2, dm.getDataWithIds(1003, 5005).galleryIndex);
        assertNull(dm.getDataWithIds(1003, 5001));
        assertNull(dm.getDataWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.vrapp.example?g=1002"))));
    }

    @Test
    public void urlsMapToLocalFileNames() {
        DataManager dm = DataManager.getInstance();
        dm.initDocRoot(app);
        // The cache root is filesDir/cache.
        String root = new java.io.File(app.getFilesDir(), "cache").getAbsolutePath();
        // The query is dropped, and the file path is the cache root plus the part of the URL after
        // store.
        assertEquals(root + "/videos/a.mp4", dm.urlToFileName("http://cdn.vrapp.example/store/videos/a.mp4?sig=1"));
        assertEquals(root + "http://localhost:8080/media/a.mp4", dm.urlToFileName("http://localhost:8080/media/a.mp4"));
        // A string that is not an http URL is returned unchanged.
        assertEquals("local/a.mp4", dm.urlToFileName("local/a.mp4"));
        assertEquals("a.mp4", dm.urlToFileNameWithoutPath("http://localhost:8080/media/a.mp4?x=1"));
    }

    @Test
    public void aVideoCountsAsDownloadedOnlyAtItsFullSize() throws Exception {
        DataManager dm = DataManager.getInstance();
        dm.initDocRoot(app);
        mountExternalStorage();
        GalleryEntry entry = new GalleryEntry();
        entry._videoUrl = MEDIA + "a.mp4";
        // The size is a count of bytes kept as a string; the file must match it exactly.
        entry._videoSize = "100";
        assertFalse(dm.entryVideoDownloaded(entry));
        GalleryEntry withoutVideo = new GalleryEntry();
        withoutVideo._videoUrl = null; // as for a source video without a url
        assertFalse(dm.entryVideoDownloaded(withoutVideo));
        placeDownload(entry._videoUrl, 99);
        // 99 bytes is one byte short, so the video still doesn't count as downloaded.
        assertFalse(dm.entryVideoDownloaded(entry));
        placeDownload(entry._videoUrl, 100);
        assertTrue(dm.entryVideoDownloaded(entry));
        // Removing the file makes the entry count as not downloaded again.
        dm.removeFileWithUrl(entry._videoUrl);
        assertFalse(dm.entryVideoDownloaded(entry));
    }

    @Test
    public void downloadReceiverLogsOnlyTheAppsOwnSuccessfulDownloads() {
        // Both broadcast actions must resolve to DownloadReceiver in the manifest.
        for (String action : new String[]{DownloadManager.ACTION_DOWNLOAD_COMPLETE, DownloadManager.ACTION_NOTIFICATION_CLICKED}) {
            Intent broadcast = new Intent(action).setPackage(app.getPackageName());
            assertEquals(DownloadReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
        }
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long ours = dm.enqueue(new DownloadManager.Request(Uri.parse(MEDIA + "a.mp4")).setTitle("NYT VR Content"));
        long other = dm.enqueue(new DownloadManager.Request(Uri.parse(MEDIA + "b.mp4")).setTitle("Other"));
        // Both downloads are marked successful, so status alone can't tell them apart; only the
        // one enqueued with the app's own title is logged.
        shadowOf(shadowOf(dm).getRequest(ours)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(dm).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        DownloadReceiver receiver = new DownloadReceiver();
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        // A notification click carries no download id and logs nothing.
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertFalse(logs("NYTVR").contains("Successful Download"));
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ours));
        assertTrue(logs("NYTVR").contains("Successful Download"));
    }
}
