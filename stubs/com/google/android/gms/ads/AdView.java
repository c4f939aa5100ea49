// Stand-in for Google Mobile Ads (an ad service that is not served here): the banner is an empty
// view, as there is no ad network to fill it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d("txtQuest", "Banner requested");
    }
}
