package com.braledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the tests: a fresh process for each test (the app's singletons
 * cleared), the content server, the main looper with real background tasks, mounted storage.
 */
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        Field instance = DataManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GalleryEntry._imageHashgallery.clear();
        ContentServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    /** Runs the main looper for the given time while background tasks go on. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    /** Downloads the app data from the content server as the start screen does. */
    protected DataManager loadAppData() throws InterruptedException {
        DataManager dm = DataManager.getInstance();
        dm.initDocRoot(app);
        dm.downloadAppData(app.getString(R.string.app_url));
        for (int i = 0; i < 200 && !dm.isAppDataDownloaded(); i++) {
            run(50);
        }
        assertTrue(dm.isAppDataDownloaded());
        return dm;
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, which must be of the given class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The START button of the onboarding page the pager shows. */
    protected static View shownExitButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View exit = pager.getChildAt(i).findViewById(R.id.exitBtn);
            if (exit.getVisibility() == View.VISIBLE) {
                return exit;
            }
        }
        throw new IllegalStateException("no exit button shown");
    }

    protected static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
    }

    /** Puts a file of the given size where the app looks for a downloaded url. */
    protected static File placeDownload(String url, int size) throws Exception {
        File file = new File(DataManager.getInstance().getExternalFilePath(DataManager.getInstance().urlToFileNameWithoutPath(url)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
