/*
 * Checks the first-run flow: launch analytics and audio start, the pager pages, the exit button on
 * the last page, the wait indicator shown while the app data downloads, and a launch URI that
 * chooses the download host. Most tests launch OnboardingActivity through AppTestSupport helpers,
 * call run between steps, and read DataManager to see whether the data has arrived. One test hosts
 * a single page fragment by itself to check what happens when the page goes away during a wait.
 */
package com.braledex.hariharanjayaraman.nyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braledex.AppTestSupport;
import com.braledex.R;
import com.braledex.data_model.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest extends AppTestSupport {

    @Test
    public void firstStartShowsThePagesAndTheLastPageExitsToTheGallery() throws Exception {
        OnboardingActivity activity = launch(OnboardingActivity.class, new Intent());
        // The first analytics hit must be the launch event, and the audio engine must log a start.
        assertTrue(logs("GAv4").get(0).contains("&ea=AppFinishedLaunching"));
        assertTrue(logs("TBAudioEngine").contains("start"));
        run(3000);

        View pagerLayout = activity.findViewById(R.id.pagerLayout);
        assertEquals(1f, pagerLayout.getAlpha(), 0f);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; jumping without animation makes its exit button
        // appear.
        pager.setCurrentItem(2, false);
        run(200);
        View exit = shownExitButton(pager);
        assertTrue(DataManager.getInstance().isAppDataDownloaded());
        tap(exit);
        run(1500);
        // The gallery intent must set gallery_index to -1 explicitly, because the default passed
        // here is 0.
        assertEquals(-1, nextStarted(galleryActivity.class).getIntExtra("gallery_index", 0));
    }

    @Test
    public void aPageClosedWhileItsStartWaitsForTheDownloadStopsWaiting() throws Exception {
        // A plain FragmentActivity hosts page 2 alone, without the onboarding activity around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        OnboardingPageFragment page = OnboardingPageFragment.create(2);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // No app data is loaded yet, so tapping exit leaves the page waiting for the download.
        tap(page.getView().findViewById(R.id.exitBtn));
        run(1000);
        host.pause().stop().destroy();
        // There is no assertion: the test passes if loading the data after the host has been
        // destroyed throws nothing.
        loadAppData();
    }

    @Test
    public void startWithCachedDataShowsTheIndicatorAndMovesOnWhenTheDownloadEnds() throws Exception {
        loadAppData();
        // The data is cached from the earlier load, but the new process still has to download it
        // again.
        freshProcess();
        List<Runnable> download = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(download::add); // the download waits to be let go

        OnboardingActivity activity = launch(OnboardingActivity.class, new Intent());
        TextView status = (TextView) activity.findViewById(R.id.download_status_text);
        // The indicator text is sampled 20 times, 100 ms apart, while the download is held back.
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < 20; i++) {
            run(100);
            shown.add(status.getText().toString());
        }
        // Each of the three dot frames has to appear at least once during those 2 s.
        assertTrue(shown.containsAll(java.util.Arrays.asList(".  ", ".. ", "...")));
        for (Runnable task : download) {
            // Running the held tasks on their own threads lets the download finish while the test
            // keeps calling run.
            new Thread(task).start();
        }
        // Waits up to 40 steps of 100 ms for the data to arrive.
        for (int i = 0; i < 40 && !DataManager.getInstance().isAppDataDownloaded(); i++) {
            run(100);
        }
        run(2000);
        nextStarted(galleryActivity.class);
        // The pager stays hidden, at alpha 0, because the data was cached and the pages are
        // skipped.
        assertEquals(0f, activity.findViewById(R.id.pagerLayout).getAlpha(), 0f);
    }

    @Test
    public void launchUriPointsTheDownloadAtAnotherHost() throws Exception {
        // The host and app query parameters set where the data comes from; app=1 becomes the path
        // /apps/1/info on the given host.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("vrapp://start?host=127.0.0.1:8080&app=1"));
        launch(OnboardingActivity.class, intent);
        for (int i = 0; i < 40 && !DataManager.getInstance().isAppDataDownloaded(); i++) {
            run(100);
        }
        assertTrue(logs("NYTVR").get(0).startsWith("Downloaded app @ http://127.0.0.1:8080/apps/1/info"));
        // The data served by that host holds three gallery entries.
        assertEquals(3, DataManager.getInstance().getNumGalleryEntries());
    }
}
