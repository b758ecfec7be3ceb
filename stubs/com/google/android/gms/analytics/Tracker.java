// Stand-in for Google Analytics (see GoogleAnalytics): sends nothing; logs each hit it is sent,
// with the screen name that is set on it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String _trackingId;
    private String _screenName;

    Tracker(String trackingId) {
        _trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        _screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(hit);
        if (_screenName != null) {
            params.put("&cd", _screenName);
        }
        Log.i("GAv4", _trackingId + " " + params);
    }
}
