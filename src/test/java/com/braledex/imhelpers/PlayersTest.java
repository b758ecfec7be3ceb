/*
 * Checks the phone and cardboard video players, their shared controls, the post-video countdown,
 * and the analytics calls. Most tests launch a player with an intent like the one the download
 * screen builds, for a 5 s video file. They advance time with run, read the controls' labels and
 * seek bar, and read the IM360 and TBAudioEngine logs to confirm that the separate audio track
 * follows play, pause, seek and end. The last tests check the control time formatting and the
 * analytics hits.
 */
package com.braledex.imhelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braledex.AppTestSupport;
import com.braledex.R;
import com.braledex.hariharanjayaraman.nyt.cardboard_countdown_activity;
import com.braledex.hariharanjayaraman.nyt.detail_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppTestSupport {

    /** The player intent the interstitial builds, for a 5 s video file that is on the device. */
    private Intent playerIntent(boolean withAudio) throws Exception {
        // A 64-byte file is enough, because the duration comes from metadata registered below, not
        // from the file's contents.
        File video = new File(app.getFilesDir(), "harbor_1920.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The duration is registered as 5000 ms for this path, so the players read 5 s and the
        // label shows 0:05.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Intent intent = new Intent().putExtra("gallery_index", 1).putExtra("collection_index", 2)
                .putExtra("videoPath", video.getPath()).putExtra("videoStereo", "true");
        if (withAudio) {
            // audioOffset 0.5 is added to the video time in seconds to give the audio clock.
            intent.putExtra("audioPath", "/sdcard/harbor.tbe").putExtra("audioOffset", "0.5");
        }
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phonePlayerPlaysPausesSeeksWithTheAudioInStepAndEndsOnTheDetail() throws Exception {
        IM360PlayerActivity player = launch(IM360PlayerActivity.class, playerIntent(true));
        VideoControlsLayout controls = (VideoControlsLayout) player.findViewById(R.id.video_controls);
        run(1050);
        assertEquals("0:05", text(controls, R.id.duration_label));
        assertEquals("0:01", text(controls, R.id.time_label));
        // When a separate audio track is playing, the video's own volume is set to 0.
        assertTrue(logs("IM360").contains("setVolume 0.0 0.0"));
        assertTrue(logs("TBAudioEngine").contains("play /sdcard/harbor.tbe"));
        String clock = null;
        for (String message : logs("TBAudioEngine")) {
            // Keeps the last clock message in the log, that is, the most recent sync.
            clock = message.startsWith("setExternalClockInMs") ? message : clock;
        }
        // The audio clock in ms is (video time + 0.5 offset) × 1000.
        assertEquals("setExternalClockInMs " + (controls.getCurrentTime() + 0.5f) * 1000f, clock);

        long now = SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and up at the same point 50 ms apart count as a tap and show the controls at
        // alpha 1.
        player.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1f, controls.getAlpha(), 0f);
        tap(controls.findViewById(R.id.pause_button));
        assertTrue(controls.isPlayShowing());
        assertTrue(logs("TBAudioEngine").contains("pause /sdcard/harbor.tbe"));
        float paused = controls.getCurrentTime();
        run(500);
        // While paused, the video time stays the same over 500 ms.
        assertEquals(paused, controls.getCurrentTime(), 0f);
        tap(controls.findViewById(R.id.play_button));
        assertFalse(controls.isPlayShowing());

        SeekBar seekBar = (SeekBar) controls.findViewById(R.id.seekBar);
        controls.onStartTrackingTouch(seekBar);
        // The seek bar runs from 0 to 100; 60 of the 5 s duration is 3 s.
        seekBar.setProgress(60);
        controls.onStopTrackingTouch(seekBar);
        assertEquals("0:03", text(controls, R.id.time_label));
        assertTrue(logs("IM360").contains("setTime 3.0"));
        // Seeking to 3 s sets the audio clock to (3 + 0.5) × 1000 = 3500 ms.
        assertTrue(logs("TBAudioEngine").contains("setExternalClockInMs 3500.0"));

        // From 3 s, 2.5 s more passes the 5 s end, so the player finishes and the audio is
        // destroyed.
        run(2500);
        Intent detail = nextStarted(detail_activity.class);
        // The detail intent keeps the collection index from the player intent.
        assertEquals(2, detail.getIntExtra("collection_index", -1));
        assertTrue(logs("TBAudioEngine").contains("destroy /sdcard/harbor.tbe"));
    }

    @Test
    public void phonePlayerBackReturnsToTheDetail() throws Exception {
        Intent withoutStereo = playerIntent(false);
        withoutStereo.removeExtra("videoStereo");
        IM360PlayerActivity player = launch(IM360PlayerActivity.class, withoutStereo);
        run(200);
        player.onBackPressed();
        assertEquals(1, nextStarted(detail_activity.class).getIntExtra("gallery_index", -1));
        assertTrue(player.isFinishing());
    }

    @Test
    public void cardboardPlayerLoadsInItsFramesAndEndsOnTheCountdown() throws Exception {
        // The ActivityController keeps the activity's lifecycle in the test's hands, so pause and
        // resume can be driven directly below.
        ActivityController<IM360CardboardActivity> controller = Robolectric.buildActivity(IM360CardboardActivity.class, playerIntent(true)).setup();
        VideoControlsLayout controls = (VideoControlsLayout) controller.get().findViewById(R.id.video_controls);
        run(500);
        assertEquals("0:05", text(controls, R.id.duration_label));
        // Stereo "true" makes the player build its screen with the eq3dlor projection.
        assertTrue(logs("IM360").contains("buildScreenFromMeta {\"projection\": \"eq3dlor\"}"));
        assertTrue(logs("TBAudioEngine").contains("play /sdcard/harbor.tbe"));

        controller.pause();
        assertTrue(logs("TBAudioEngine").contains("pause /sdcard/harbor.tbe"));
        controller.resume();
        tap(controls);
        tap(controls.findViewById(R.id.pause_button));
        tap(controls.findViewById(R.id.play_button));
        // Three plays are expected: the first start, the resume, and the tap on play.
        assertEquals(3, Collections.frequency(logs("TBAudioEngine"), "play /sdcard/harbor.tbe"));
        run(5000);
        // The end of the video leads to the cardboard countdown, not straight to the detail
        // screen.
        assertEquals(1, nextStarted(cardboard_countdown_activity.class).getIntExtra("gallery_index", -1));
    }

    @Test
    public void cardboardCloseReturnsToTheDetail() throws Exception {
        Intent withoutStereo = playerIntent(false);
        withoutStereo.removeExtra("videoStereo");
        IM360CardboardActivity player = launch(IM360CardboardActivity.class, withoutStereo);
        VideoControlsLayout controls = (VideoControlsLayout) player.findViewById(R.id.video_controls);
        run(300);
        // The first tap shows the controls, so the close button can then be tapped.
        tap(controls);
        tap(controls.findViewById(R.id.close_button));
        run(100);
        nextStarted(detail_activity.class);
        assertTrue(player.isFinishing());
    }

    @Test
    public void countdownShrinksTheCirclesCountsFiveSecondsThenShowsTheDetail() throws Exception {
        cardboard_countdown_activity countdown = launch(cardboard_countdown_activity.class, new Intent().putExtra("gallery_index", 2));
        run(1100);
        assertEquals(View.GONE, countdown.findViewById(R.id.progressCircle).getVisibility());
        // About 1 s after the countdown opens, the text shows 4 and the progress circle is gone.
        assertEquals("4", text(countdown.getWindow().getDecorView(), R.id.countdownText));
        run(5000);
        assertEquals(2, nextStarted(detail_activity.class).getIntExtra("gallery_index", -1));

        // Back also leads to the detail screen, even when the intent carries no gallery index.
        launch(cardboard_countdown_activity.class, new Intent()).onBackPressed();
        nextStarted(detail_activity.class);
    }

    @Test
    public void controlsFormatTimesAndMapTheSeekBarToTheDuration() throws Exception {
        IM360PlayerActivity player = launch(IM360PlayerActivity.class, new Intent().putExtra("videoPath", "/none.mp4"));
        VideoControlsLayout controls = (VideoControlsLayout) player.findViewById(R.id.video_controls);
        SeekBar seekBar = (SeekBar) controls.findViewById(R.id.seekBar);
        controls.setTime(30f);
        // With no duration set yet, a time of 30 s leaves the seek bar at 0.
        assertEquals(0, seekBar.getProgress());
        controls.setDuration(3725f);
        assertEquals("2:05", text(controls, R.id.duration_label));
        controls.setDuration(120f);
        controls.setTime(30f);
        assertEquals("0:30", text(controls, R.id.time_label));
        // 30 s of a 120 s duration is 25 on the bar.
        assertEquals(25, seekBar.getProgress());
    }

    @Test
    public void analyticsSendsActionsAndScreenViewsThroughTheAppTracker() {
        AnalyticsManager.getInstance().TrackAction(app, "DownloadComplete", null, null);
        // A call with a null action is expected to send no hit, so three calls give two hits.
        AnalyticsManager.getInstance().TrackAction(app, null, "x", 1L);
        AnalyticsManager.getInstance().TrackScreenView(app, "Detail");
        List<String> hits = logs("GAv4");
        assertEquals(2, hits.size());
        // A null label and value become an empty &el and an &ev of 0 in the event hit.
        assertEquals("UA-00000000-0 {&ea=DownloadComplete, &ec=Action, &el=, &ev=0, &t=event}", hits.get(0));
        assertEquals("UA-00000000-0 {&cd=Detail, &t=screenview}", hits.get(1));
    }
}
