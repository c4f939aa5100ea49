// Stand-in for Google Mobile Ads (an ad service that is not served here). There is no ad network:
// loadAd makes the ad loaded at once, show logs that it showed and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null)
            listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d("txtQuest", "Interstitial shown: " + adUnitId);
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}
