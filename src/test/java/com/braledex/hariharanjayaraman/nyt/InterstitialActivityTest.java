/*
 * Drives the download screen for an entry through a simulated system download manager, and checks
 * which player it opens, when it opens it, and where cancel and errors lead. The request helper
 * finds the download manager's record for a URL through the downloader that DataManager has
 * registered for that URL. The report helper changes that record the way a real download would.
 * Each test launches the screen for an entry, sets progress or status, lets the screen poll by
 * calling run, and then checks the labels, the started intent or the downloader registry.
 */
package com.braledex.hariharanjayaraman.nyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.braledex.AppTestSupport;
import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;
import com.braledex.imhelpers.IM360CardboardActivity;
import com.braledex.imhelpers.IM360PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest extends AppTestSupport {

    /** The system download manager's record of the app's download of the url. */
    private ShadowDownloadManager.ShadowRequest request(String url) {
        // The id comes from the downloader DataManager holds for the url, so this only works while
        // that downloader is still registered.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(dm).getRequest(DataManager.getInstance().getRegisteredDownloader(url).getDownloadingId()));
    }

    /** Plays the system's download manager: reports bytes downloaded (and the file, once complete). */
    private void report(String url, int bytes, int total) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request(url);
        request.setBytesSoFar(bytes);
        // Reaching the total also puts a file of that size in place and marks the record
        // successful, so the screen finds a finished file and not just a status.
        if (bytes == total) {
            placeDownload(url, total);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        // Gives the screen's polling a chance to read the new bytes and status before the caller
        // asserts anything.
        run(100);
    }

    @Test
    public void choosingThePhoneDuringTheDownloadStartsThePlayerAfterTheCountdown() throws Exception {
        GalleryEntry harbor = loadAppData().getEntryAtIndex(0);
        mountExternalStorage();
        interstitial_activity activity = launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 0));
        // The sizes come as strings in the app data, and they set both the partial and the
        // complete byte counts reported below.
        int videoSize = Integer.parseInt(harbor._videoSize);
        int audioSize = Integer.parseInt(harbor._tbeSize);

        tap(activity.findViewById(R.id.int_button_to_three_sixty_video));
        // The phone choice is made before any bytes arrive, so the player must wait for the
        // downloads.
        run(1500);
        report(harbor._videoUrl, videoSize / 2, videoSize);
        report(harbor._tbeUrl, audioSize / 10, audioSize);
        // The video is 50% done and the audio 10% done, and the label must end with 30%, the mean
        // of the two.
        assertTrue(((TextView) activity.findViewById(R.id.experiencepredownloadText)).getText().toString().endsWith("...30%"));

        report(harbor._videoUrl, videoSize, videoSize);
        // The video alone is finished and the audio is still running, so no player may start yet.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        report(harbor._tbeUrl, audioSize, audioSize);
        // Once both downloads have finished, the video's downloader is no longer registered.
        assertNull(DataManager.getInstance().getRegisteredDownloader(harbor._videoUrl));
        run(6500);
        Intent player = nextStarted(IM360PlayerActivity.class);
        assertEquals(DataManager.getInstance().getExternalFilePath("harbor_1920.mp4"), player.getStringExtra("videoPath"));
        assertEquals(DataManager.getInstance().getExternalFilePath("harbor.tbe"), player.getStringExtra("audioPath"));
        // The player gets both file paths from external storage and the entry's audio offset as a
        // string.
        assertEquals("0.5", player.getStringExtra("audioOffset"));
    }

    @Test
    public void aChoiceAfterTheDownloadEndedStartsTheChosenPlayer() throws Exception {
        // Entry 2 has only a video, so one completed report ends the whole download.
        GalleryEntry arctic = loadAppData().getEntryAtIndex(2);
        mountExternalStorage();
        interstitial_activity activity = launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 2));
        int size = Integer.parseInt(arctic._videoSize);
        report(arctic._videoUrl, size, size);
        run(600);
        assertEquals(1f, activity.findViewById(R.id.downloadcompleteText).getAlpha(), 0f);
        // With no choice made yet, the screen shows its completion text and waits instead of
        // starting a player.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        tap(activity.findViewById(R.id.int_button_to_cardboard_video));
        run(8000);
        Intent player = nextStarted(IM360CardboardActivity.class);
        assertEquals("true", player.getStringExtra("videoStereo"));
        // With no audio download, the cardboard intent carries no audio path, and stereo is passed
        // as the string "true".
        assertTrue(!player.hasExtra("audioPath"));
    }

    @Test
    public void aDownloadEndingWhileTheInstructionsShowStartsThePlayerOnce() throws Exception {
        GalleryEntry arctic = loadAppData().getEntryAtIndex(2);
        mountExternalStorage();
        interstitial_activity activity = launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 2));
        tap(activity.findViewById(R.id.int_button_to_three_sixty_video));
        int size = Integer.parseInt(arctic._videoSize);
        report(arctic._videoUrl, size, size);
        run(8000);
        nextStarted(IM360PlayerActivity.class);
        // A second started activity would mean the end of the download and the earlier choice had
        // each launched a player.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadShowsAnErrorThenTheDetail() throws Exception {
        GalleryEntry harbor = loadAppData().getEntryAtIndex(0);
        mountExternalStorage();
        launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 0));
        // Only the video record fails; the audio record is never touched.
        request(harbor._videoUrl).setStatus(DownloadManager.STATUS_FAILED);
        run(100);

        // The failure also unregisters the other download of the same entry.
        assertNull(DataManager.getInstance().getRegisteredDownloader(harbor._tbeUrl));
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
        // Confirming the error dialog leads to the detail screen for the same gallery index.
        assertEquals(0, nextStarted(detail_activity.class).getIntExtra("gallery_index", -1));
    }

    @Test
    public void aDownloadTheManagerEndsBelowTheExpectedSizeIsNoLongerPolled() throws Exception {
        GalleryEntry arctic = loadAppData().getEntryAtIndex(2);
        mountExternalStorage();
        launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 2));
        // The record reports success with only 10 bytes, far below the entry's video size, and the
        // downloader must still be dropped.
        request(arctic._videoUrl).setBytesSoFar(10);
        request(arctic._videoUrl).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        run(100);
        assertNull(DataManager.getInstance().getRegisteredDownloader(arctic._videoUrl));
    }

    @Test
    public void cancelStopsTheDownloadsAndReturnsToTheDetail() throws Exception {
        // getEntry(1, 2) picks item 2 of the collection at gallery index 1, and both indexes are
        // passed to the screen.
        GalleryEntry desert = loadAppData().getEntry(1, 2);
        mountExternalStorage();
        interstitial_activity activity = launch(interstitial_activity.class, new Intent().putExtra("gallery_index", 1).putExtra("collection_index", 2));
        // Launching the screen alone starts the download, before any player is chosen.
        assertTrue(DataManager.getInstance().getRegisteredDownloader(desert._videoUrl) != null);
        tap(activity.findViewById(R.id.int_to_det_button));
        assertNull(DataManager.getInstance().getRegisteredDownloader(desert._videoUrl));
        // Cancel keeps the collection index when it returns to the detail screen.
        assertEquals(2, nextStarted(detail_activity.class).getIntExtra("collection_index", -1));
    }
}
