/*
 * Sends Google Analytics hits through the Tracker that the application object supplies. One
 * instance, created on the first getInstance call, is shared by all callers. TrackAction sends an
 * event in category "Action", turning a null label into "" and a null value into 0;
 * TrackScreenView sets the tracker's screen name and then sends a screen-view hit.
 */
package com.braledex.imhelpers;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager
{
    static AnalyticsManager _instance=null;

    private AnalyticsManager(){}
    public static AnalyticsManager getInstance()
    {
        if(_instance == null)
            _instance = new AnalyticsManager();
        return _instance;
    }

    private Tracker getTracker(AnalyticsApplication app)
    {
        return app.getDefaultTracker();
    }

    public void TrackAction(Application app, String action, String label, Long value)
    {
        if(app==null||action==null)
            return;

        // The Application must be an AnalyticsApplication, or this cast throws ClassCastException.
        AnalyticsApplication aa = (AnalyticsApplication)app;
        if(aa != null)
        {
            //define defaults
            String label_=label;
            if(label_==null)
                label_ = "";
            Long value_=value;
            if(value_==null)
                value_=Long.valueOf(0);
            //send
            Tracker mTracker = getTracker(aa);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(action)
                    .setLabel(label_)
                    .setValue(value_)
                    .build());

        }
    }

    public void TrackScreenView(Application app, String screenName)
    {
        AnalyticsApplication aa = (AnalyticsApplication)app;
        if(aa != null)
        {
            Tracker mTracker = getTracker(aa);
            // The screen name stays set on the shared tracker, so later hits from it carry it too.
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }
    }
}
