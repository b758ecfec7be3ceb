// Stand-in for the TwoBigEars spatial audio engine (not served by any registry): no audio output;
// it keeps the state it is given and logs it.
package com.twobigears.TBAudioEngine;

import android.content.Context;
import android.util.Log;

public class TBAudioEngine {
    static final String TAG = "TBAudioEngine";
    private static boolean _running;
    private static TBVector _listenerForward;
    private static TBVector _listenerUp;

    public static void init(int sampleRate, int bufferSize, Context context) {
        Log.d(TAG, "init " + sampleRate + " Hz, buffer " + bufferSize);
    }

    public static void start() {
        _running = true;
        Log.d(TAG, "start");
    }

    public static void setListenerOrientation(TBVector forward, TBVector up) {
        _listenerForward = forward;
        _listenerUp = up;
        Log.v(TAG, "listener forward " + forward + " up " + up);
    }
}
