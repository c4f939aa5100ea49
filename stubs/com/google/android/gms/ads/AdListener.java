// Stand-in for Google Mobile Ads (an ad service that is not served here): only what AdmobLoader calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
