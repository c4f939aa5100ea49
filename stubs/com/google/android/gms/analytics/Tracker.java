// Stand-in for Google Analytics (an analytics service that is not served here): send logs the hit
// under the txtQuest tag instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("txtQuest", "Analytics " + trackingId + " screen=" + screenName + " " + new TreeMap<>(hit));
    }
}
