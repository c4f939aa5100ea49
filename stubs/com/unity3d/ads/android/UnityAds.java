// Stand-in for Unity Ads 1.x (a video ad service that is not served here). There is no video
// network: once initialised a video can always be shown, and show plays it through at once.
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static String rewardItemKey;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setZone(String zoneId, String rewardItem) {
        rewardItemKey = rewardItem;
    }

    public static boolean canShow() {
        return listener != null;
    }

    public static void show() {
        Log.d("txtQuest", "Video shown, reward " + rewardItemKey);
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(rewardItemKey, false);
        listener.onHide();
    }
}
