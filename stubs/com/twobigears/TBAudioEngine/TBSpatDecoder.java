// Stand-in for the TwoBigEars spatial audio decoder (not served by any registry): no audio is
// decoded; it keeps the state it is given (asset, sync mode, play state, external clock) and logs it.
package com.twobigears.TBAudioEngine;

import android.util.Log;

public class TBSpatDecoder {
    public enum SyncMode { INTERNAL, EXTERNAL }

    private String _asset;
    private SyncMode _syncMode = SyncMode.INTERNAL;
    private float _freewheelMs;
    private boolean _playing;
    private float _clockMs;

    public void loadAsset(String path, TBAudioAsset.AssetLoadType loadType, TBAudioAsset.AssetLocation location) {
        _asset = path;
        Log.d(TBAudioEngine.TAG, "loadAsset " + path + " " + loadType + " " + location);
    }

    public void setSyncMode(SyncMode mode) {
        _syncMode = mode;
        Log.d(TBAudioEngine.TAG, "setSyncMode " + mode);
    }

    public void setFreewheelTimeInMs(float ms) {
        _freewheelMs = ms;
    }

    public void setExternalClockInMs(float ms) {
        _clockMs = ms;
        Log.d(TBAudioEngine.TAG, "setExternalClockInMs " + ms);
    }

    public void play() {
        _playing = true;
        Log.d(TBAudioEngine.TAG, "play " + _asset);
    }

    public void pause() {
        _playing = false;
        Log.d(TBAudioEngine.TAG, "pause " + _asset);
    }

    public void stop() {
        _playing = false;
        _clockMs = 0f;
        Log.d(TBAudioEngine.TAG, "stop " + _asset);
    }

    public void destroy() {
        Log.d(TBAudioEngine.TAG, "destroy " + _asset);
        _asset = null;
    }
}
