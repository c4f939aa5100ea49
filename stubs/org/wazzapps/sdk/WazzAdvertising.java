// Stand-in for the Wazzapps SDK (an ad service that is not served here). There is no ad network:
// loadAd makes an ad ready, showAd logs that it showed and uses it up.
package org.wazzapps.sdk;

import android.app.Activity;
import android.util.Log;

public class WazzAdvertising {
    private final Activity activity;
    private boolean ready = false;

    public WazzAdvertising(Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        Log.d("txtQuest", "Wazz ad shown in " + ((WazzTrackedActivity) activity).getActivityName());
        ready = false;
    }
}
