package com.cyvafen.textquest3;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics tracker that the activity sends its screens and events to.
 */
public class AnalyticsApplication extends Application
{
    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker()
    {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        return mTracker;
    }
}
