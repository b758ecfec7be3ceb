package com.braledex.imhelpers;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class; AnalyticsManager sends every hit through its one tracker.
 */
public class AnalyticsApplication extends Application {
    // The app's own Google Analytics tracking id goes here.
    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker mTracker;

    /**
     * Created on the first call and reused by every later call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
