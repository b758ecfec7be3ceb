/*
 * Runs the app from its manifest launcher activity under Robolectric and walks it to the gallery
 * as a user would, printing each screen on the way. Time passes only through
 * runStartingActivities, which runs the main looper in 50 ms slices and, after each slice, builds
 * the next activity the app asked to start. Each newly built activity replaces the shared current
 * field, which printScreen and collect read. The order of steps is fixed: mount storage, launch,
 * wait for the app data, swipe the three onboarding pages, tap their exit button, wait for
 * galleryActivity, then wait for thumbnails.
 */
package com.braledex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;
import com.braledex.hariharanjayaraman.nyt.galleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): Robolectric is the device. This launches the launcher activity from the
 * manifest and does the host's part only: it runs the main looper and lets background tasks
 * finish, and starts each activity the app asks for. It prints each screen, and where the app
 * waits for the user (the onboarding pages) it swipes and taps as a user would, until the gallery
 * lists its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestSupport {
    /**
     * The activity most recently built by launch; earlier ones are neither finished nor kept, so
     * every lookup goes to the newest screen.
     */
    private Activity current;

    @Test
    public void start() throws Exception {
        // Storage is mounted before launch, so the state is already set when the first activity is
        // created.
        mountExternalStorage();

        // Limiting the query to the app's own package means only its launcher activities match;
        // get(0) takes the first and throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The resolved component is written into the intent because launch loads the class from
        // the component's name.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        launch(main);
        // 3000 ms is 60 slices of 50 ms.
        runStartingActivities(3000);
        printScreen();
        // At most 200 rounds of 100 ms, about 20 s of looper time; the loop ends as soon as
        // DataManager reports the data downloaded.
        for (int i = 0; i < 200 && !DataManager.getInstance().isAppDataDownloaded(); i++) {
            runStartingActivities(100);
        }
        printDownloads();

        // current must be the onboarding screen by now, or the pager lookup finds nothing.
        ViewPager pager = (ViewPager) current.findViewById(R.id.pager);
        for (int page = 0; page < 3; page++) {
            System.out.println("user: swipes to onboarding page " + (page + 1));
            // The page is set without animation, so after the 500 ms run the pager's scroll sits
            // at that page's left edge, which is how collect picks the shown page.
            pager.setCurrentItem(page, false);
            runStartingActivities(500);
            printScreen();
        }
        // The first pager child whose exit button is visible is taken; the helper throws if none
        // is.
        View exit = shownExitButton(pager);
        System.out.println("user: taps " + exit.getContentDescription());
        tap(exit);

        // Waits up to 100 rounds of 100 ms for the tap's started activity to be a gallery.
        for (int i = 0; i < 100 && !(current instanceof galleryActivity); i++) {
            runStartingActivities(100);
        }
        printScreen();
        // Ends when the thumbnail cache holds five bitmaps or after 50 rounds, whichever comes
        // first.
        for (int i = 0; i < 50 && GalleryEntry._imageHashgallery.size() < 5; i++) {
            runStartingActivities(100);
        }
        System.out.println("thumbnails loaded and cached: " + GalleryEntry._imageHashgallery.keySet());
    }

    /** Runs the app for the given time, starting each activity it asks for. */
    private void runStartingActivities(long millis) throws InterruptedException {
        // A time that is not a multiple of 50 rounds up: 120 ms runs slices at t = 0, 50 and 100,
        // so 150 ms.
        for (long t = 0; t < millis; t += 50) {
            run(50);
            // One started intent is taken per slice; if the app starts several in one slice, the
            // rest are launched in the following slices.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
            }
        }
    }

    private void launch(Intent intent) {
        System.out.println("\n=== start " + intent.getComponent().getShortClassName());
        try {
            // setup() drives the activity through create, start and resume until it is visible, so
            // its views are ready to read.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is rethrown unchecked so that the test stops with it.
            throw new IllegalStateException(e);
        }
    }

    private void printDownloads() {
        for (String message : logs("NYTVR")) {
            if (message.startsWith("Downloaded")) {
                // Only the first line of each matching log message is printed.
                System.out.println(message.split("\n")[0]);
            }
        }
    }

    private void printScreen() {
        System.out.println("--- " + current.getClass().getSimpleName() + " shows:");
        View root = current.getWindow().getDecorView();
        if (current instanceof galleryActivity) {
            // Each row is built fresh from the adapter with a null convertView, so every item is
            // printed, not only the rows laid out as children of the list.
            ListView list = (ListView) current.findViewById(R.id.list_view_gallery);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(adapter.getView(i, null, list), row);
                System.out.println("  row " + i + ": " + String.join(" | ", row));
            }
            return;
        }
        List<String> shown = new ArrayList<>();
        collect(root, shown);
        for (String s : shown) {
            System.out.println("  " + s);
        }
    }

    /** Collects what a person sees: the texts, and the images and image buttons by name. */
    private void collect(View view, List<String> out) {
        // A view that is gone, invisible or fully transparent is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Only the page whose left edge equals the pager's scroll is visited; for example,
                // with pages 1080 px wide and scrollX 1080, only the page at left 1080 counts.
                if (page.getLeft() == pager.getScrollX()) {
                    collect(page, out);
                }
            }
            return;
        }
        // The branches exclude each other: a non-empty text comes first, then an image's content
        // description in brackets, then the id name of an image that has a drawable.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.add("[" + view.getContentDescription() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add("[" + current.getResources().getResourceEntryName(view.getId()) + "]");
        }
        // Children are visited in order, so the list follows the view tree depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
