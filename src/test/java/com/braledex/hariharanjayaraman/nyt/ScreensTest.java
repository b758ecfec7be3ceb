/*
 * Walks the gallery, collection, detail and list screens with real app data and placed download
 * files. It checks what each row shows, that play, replay, share and remove work, that removal
 * needs confirmation, and which indexes and direction each back action passes on. Each test loads
 * data through AppTestSupport, launches a screen with gallery and collection indexes, clicks
 * views, and reads the next started intent. Removal is confirmed through the latest alert dialog,
 * so the remove click must come first.
 */
package com.braledex.hariharanjayaraman.nyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braledex.AppTestSupport;
import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    private static Intent indexes(int gallery, int collection) {
        // Builds a screen intent that carries both the gallery index and the collection index.
        return new Intent().putExtra("gallery_index", gallery).putExtra("collection_index", collection);
    }

    private static void confirmRemoval() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
    }

    @Test
    public void galleryRowsOpenTheDetailTheCollectionAndShareAndRemove() throws Exception {
        DataManager dm = loadAppData();
        mountExternalStorage();
        GalleryEntry harbor = dm.getEntryAtIndex(0);
        // Files of the full expected size count as downloaded, which makes the replay button
        // visible for this row.
        File video = placeDownload(harbor._videoUrl, Integer.parseInt(harbor._videoSize));
        File audio = placeDownload(harbor._tbeUrl, Integer.parseInt(harbor._tbeSize));

        galleryActivity gallery = launch(galleryActivity.class, new Intent().putExtra("gallery_index", 2));
        ListView list = (ListView) gallery.findViewById(R.id.list_view_gallery);
        assertEquals(3, list.getAdapter().getCount());
        run(100);
        // The gallery was launched with index 2, yet the list settles with row 1 first.
        assertEquals(1, list.getFirstVisiblePosition());
        assertTrue(logs("GAv4").get(0).contains("&cd=Gallery"));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbor at Dawn", ((TextView) row.findViewById(R.id.move_title)).getText());
        assertEquals("0:05", ((TextView) row.findViewById(R.id.videoDuration1)).getText());
        assertEquals(1f, row.findViewById(R.id.replay_button).getAlpha(), 0f);
        // Replay is shown at alpha 1 because both files are present, and it opens the detail
        // screen.
        row.findViewById(R.id.replay_button).performClick();
        assertEquals(0, nextStarted(detail_activity.class).getIntExtra("gallery_index", -1));

        row.findViewById(R.id.sharebutton).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        // Share opens a chooser whose inner intent has text ending in the entry's share link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://share.vrapp.example?g=1001&s=5001"));

        row.findViewById(R.id.removevideobutton).performClick();
        // The file is still there after the remove click, because removal waits for confirmation.
        assertTrue(video.exists());
        confirmRemoval();
        assertFalse(video.exists());
        // Removing an entry deletes both its video and its audio file.
        assertFalse(audio.exists());
        assertEquals(0f, list.getAdapter().getView(0, null, list).findViewById(R.id.replay_button).getAlpha(), 0f);

        View collectionRow = list.getAdapter().getView(1, null, list);
        assertEquals(0f, collectionRow.findViewById(R.id.play_button).getAlpha(), 0f);
        // Row 1 is a collection row: it has no play button, and its button shows how many videos
        // the collection holds.
        assertEquals("SEE ALL 3 VIDEOS >", ((TextView) collectionRow.findViewById(R.id.collection_button)).getText());
        collectionRow.findViewById(R.id.collection_button).performClick();
        assertEquals(1, nextStarted(collection_activity.class).getIntExtra("gallery_index", -1));
    }

    @Test
    public void collectionRowsPlayShareAndRemoveAndInfoShowsTheFaq() throws Exception {
        DataManager dm = loadAppData();
        mountExternalStorage();
        GalleryEntry desert = dm.getEntry(1, 2);
        File video = placeDownload(desert._videoUrl, Integer.parseInt(desert._videoSize));

        // The collection opens at gallery index 1; the placed file belongs to its item at index 2.
        collection_activity collection = launch(collection_activity.class, indexes(1, 0));
        run(100);
        assertEquals("Wild Places", ((TextView) collection.findViewById(R.id.collection_header_title)).getText());
        assertEquals(3, collection.adapter.getCount());

        collection.listView.setSelection(1); // the first two rows show
        run(100);
        // List positions are offset by one from collection indexes: the tapped child 1 opens
        // collection index 1 below, and position 3 opens index 2.
        View forestRow = collection.listView.getChildAt(1);
        forestRow.findViewById(R.id.play_button).performClick();
        assertTrue(forestRow.findViewById(R.id.move_poster).getAnimation() != null);
        // Only the tapped row animates its poster; the detail screen opens after the animation,
        // which is why the test calls run(600).
        assertTrue(collection.listView.getChildAt(0).findViewById(R.id.move_poster).getAnimation() == null);
        run(600);
        Intent detail = nextStarted(detail_activity.class);
        assertEquals(1, detail.getIntExtra("gallery_index", -1));
        assertEquals(1, detail.getIntExtra("collection_index", -1));

        collection.listView.setSelection(3);
        run(100);
        // Child indexes count from the first visible position, so list position 3 becomes child 3
        // minus that position.
        View desertRow = collection.listView.getChildAt(3 - collection.listView.getFirstVisiblePosition());
        desertRow.findViewById(R.id.replay_button).performClick();
        run(600);
        assertEquals(2, nextStarted(detail_activity.class).getIntExtra("collection_index", -1));

        desertRow.findViewById(R.id.sharebutton).performClick();
        // The share link for the desert item carries s=5004.
        assertTrue(shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra(Intent.EXTRA_TEXT).endsWith("?g=1002&s=5004"));
        desertRow.findViewById(R.id.removevideobutton).performClick();
        confirmRemoval();
        assertFalse(video.exists());

        collection.findViewById(R.id.infobutton).performClick();
        WebView web = (WebView) collection.findViewById(R.id.info_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The FAQ is loaded inside the activity's own WebView with the app's client, not sent out
        // to a browser.
        assertEquals("http://vrapp.example/vr/faq?appview=true", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof NYTWebViewClient);

        collection.onBackPressed();
        Intent back = nextStarted(galleryActivity.class);
        assertEquals(1, back.getIntExtra("gallery_index", -1));
        // Back from a collection returns to the gallery at that collection's index, with direction
        // 2.
        assertEquals(2, back.getIntExtra("direction", 0));
    }

    @Test
    public void detailShowsTheEntryWatchesAndGoesBackWhereItCameFrom() throws Exception {
        loadAppData();
        // Gallery 1 with collection index 2 is the desert item.
        detail_activity detail = launch(detail_activity.class, indexes(1, 2));
        assertEquals("Desert Night", ((TextView) detail.findViewById(R.id.detail_title)).getText());
        assertEquals("0:05", ((TextView) detail.findViewById(R.id.videoDuration)).getText());
        detail.findViewById(R.id.watchbutton).performClick();
        Intent watch = nextStarted(interstitial_activity.class);
        assertEquals(1, watch.getIntExtra("gallery_index", -1));
        // Watch passes both indexes on to the download screen unchanged.
        assertEquals(2, watch.getIntExtra("collection_index", -1));

        detail.onBackPressed();
        Intent back = nextStarted(collection_activity.class);
        // Back from item 2 opens the collection with collection_index 3, and that intent shows the
        // desert title when it is relaunched.
        assertEquals(3, back.getIntExtra("collection_index", -1));
        assertEquals(1, back.getIntExtra("direction", 0));
        collection_activity collection = launch(collection_activity.class, back);
        assertEquals("Desert Night", ((TextView) collection.findViewById(R.id.view_title)).getText());

        // An entry that is not in a collection goes back to the gallery at its own index, with
        // direction 2.
        launch(detail_activity.class, indexes(2, 0)).findViewById(R.id.backbutton).performClick();
        back = nextStarted(galleryActivity.class);
        assertEquals(2, back.getIntExtra("gallery_index", -1));
        assertEquals(2, back.getIntExtra("direction", 0));

        // A gallery index beyond the loaded entries sends the user to onboarding.
        launch(detail_activity.class, indexes(7, 0));
        nextStarted(OnboardingActivity.class);
    }

    @Test
    public void aShareLinkOpensTheDetailOfItsEntry() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.vrapp.example?g=1002&s=5003"));
        // The share link resolves to the detail screen through the app's intent filters.
        assertEquals(detail_activity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        detail_activity detail = launch(detail_activity.class, link);
        TextView title = (TextView) detail.findViewById(R.id.detail_title);
        // The title fills in only after the entry has been found, so the test waits up to 100
        // steps of 50 ms.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            run(50);
        }
        assertEquals("Into the Forest", title.getText());
        detail.findViewById(R.id.watchbutton).performClick();
        Intent watch = nextStarted(interstitial_activity.class);
        assertEquals(1, watch.getIntExtra("gallery_index", -1));
        // g=1002 and s=5003 point to item 1 of the collection at gallery index 1.
        assertEquals(1, watch.getIntExtra("collection_index", -1));
    }

    @Test
    public void listViewTestShowsTheTappedRowInAToast() {
        listViewTest activity = launch(listViewTest.class, new Intent());
        assertEquals(10, activity.getListView().getCount());
        shadowOf(activity.getListView()).performItemClick(1);
        // Clicking position 1 toasts that item's text followed by " selected".
        assertEquals("ColiPhone selected", ShadowToast.getTextOfLatestToast());
    }
}
