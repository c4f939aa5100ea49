// Stand-in for Unity Ads 1.x (a video ad service that is not served here): the listener that
// MainActivity implements.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onShow();

    void onHide();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
