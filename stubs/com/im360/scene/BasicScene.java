// Stand-in for the im360 360-video SDK (not served by any registry). No picture is decoded: once
// media events are registered the scene raises MEDIA_LOADED and DURATION_CHANGED (the file's
// duration from MediaMetadataRetriever), then runs a clock on the main thread that raises
// TIME_CHANGED while not paused and MEDIA_ENDED at the end. setTime, setPaused and setVolume act
// on that clock.
package com.im360.scene;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.im360.event.MediaEvent;
import com.im360.event.TimeChangeEvent;
import com.im360.player.Player;

/**
 * Decodes nothing: registerMediaEvents, once and only after setMediaPath, reads the file's
 * duration, raises MEDIA_LOADED and DURATION_CHANGED (or MEDIA_ERROR), then starts a 100 ms
 * main-thread tick. Each tick adds the elapsed uptime, capped at the duration (4.95 s of a 5 s
 * file plus 100 ms gives 5 s), raises TIME_CHANGED and renders the player. At the end it loops to
 * zero or raises MEDIA_ENDED and stops. Paused ticks only reset the base time, and release stops
 * the ticking.
 */
public class BasicScene extends Scene {
    private static final String TAG = "IM360";
    private static final long TICK_MS = 100;

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Camera _camera = new Camera();
    private Player _player;
    private String _mediaPath;
    private boolean _eventsRegistered;
    private boolean _paused;
    private boolean _loopEnabled;
    private float _time;
    private float _duration;
    private long _lastTick;
    private final Runnable _tick = new Runnable() {
        public void run() {
            tick();
        }
    };

    public BasicScene(Player player) {
        _player = player;
    }

    public void setMediaPath(String path) {
        _mediaPath = path;
        _time = 0f;
    }

    public void registerMediaEvents() {
        if (_eventsRegistered || _mediaPath == null) {
            return;
        }
        _eventsRegistered = true;
        _handler.post(new Runnable() {
            public void run() {
                String ms = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(_mediaPath);
                    ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                } catch (Exception e) {
                    Log.w(TAG, "cannot read " + _mediaPath + ": " + e);
                }
                if (ms == null) {
                    dispatch(new MediaEvent(MediaEvent.EventId.MEDIA_ERROR));
                    return;
                }
                _duration = Long.parseLong(ms) / 1000f;
                dispatch(new MediaEvent(MediaEvent.EventId.MEDIA_LOADED));
                dispatch(new TimeChangeEvent(TimeChangeEvent.EventId.DURATION_CHANGED, _duration));
                _lastTick = SystemClock.uptimeMillis();
                _handler.postDelayed(_tick, TICK_MS);
            }
        });
    }

    private void tick() {
        if (_player == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (!_paused) {
            _time = Math.min(_duration, _time + (now - _lastTick) / 1000f);
            dispatch(new TimeChangeEvent(TimeChangeEvent.EventId.TIME_CHANGED, _time));
            if (_time >= _duration) {
                if (!_loopEnabled) {
                    dispatch(new MediaEvent(MediaEvent.EventId.MEDIA_ENDED));
                    return;
                }
                _time = 0f;
            }
        }
        _lastTick = now;
        _player.render();
        _handler.postDelayed(_tick, TICK_MS);
    }

    public void release() {
        _player = null;
        _handler.removeCallbacks(_tick);
    }

    public void setPaused(boolean paused) {
        Log.d(TAG, "setPaused " + paused);
        _paused = paused;
    }

    public void setTime(float time) {
        Log.d(TAG, "setTime " + time);
        _time = Math.max(0f, Math.min(_duration, time));
    }

    public float getTime() {
        return _time;
    }

    public float getDuration() {
        return _duration;
    }

    public void setVolume(float left, float right) {
        Log.d(TAG, "setVolume " + left + " " + right);
    }

    public void setLoopEnabled(boolean enabled) {
        _loopEnabled = enabled;
    }

    public void setMotionProviderEnabled(boolean enabled) {
    }

    public Camera getCamera() {
        return _camera;
    }

    public void pointCameraWithMixingOffsets(float x, float y, float z) {
        _camera.setRotation(x, y, z);
    }

    public void buildScreenFromMeta(String meta) {
        Log.d(TAG, "buildScreenFromMeta " + meta);
    }

    public float[] getLastCameraForwardVector() {
        return _camera.rotate(0f, 0f, -1f);
    }

    public float[] getLastCameraUpVector() {
        return _camera.rotate(0f, 1f, 0f);
    }
}
