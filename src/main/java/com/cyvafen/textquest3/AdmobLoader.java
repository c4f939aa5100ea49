/*
 * Loads one interstitial ad and one banner ad for a single activity, and shows them only while an
 * enabled flag is set. The interstitial is requested at construction and requested again after
 * each close, so a loaded ad is usually waiting for the next show. The two handler runnables hold
 * pending shows: one retries until an ad is loaded, the other checks once after a delay. onPause
 * and setEnabled(false) cancel both. The banner stays invisible until setEnabled(true).
 */
package com.cyvafen.textquest3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobLoader {

    public InterstitialAd interstitial;

    private boolean enabled = false;
    private AdView adView;

    private Handler adShow = new Handler();
    /**
     * Posted only by the constructor when showOnStart is set. It posts itself again every 2000 ms
     * until the interstitial is loaded and then shows it, so only onPause or setEnabled(false)
     * stops the retries.
     */
    private Runnable runAd = new Runnable()
    {
        public void run()
        {
            if (interstitial == null || !interstitial.isLoaded())
                adShow.postDelayed(this, 2000);
            else
                interstitial.show();
        }
    };

    private Handler adShowDelayed = new Handler();
    /**
     * Checks once with no retry: if the ad has not loaded when the delay ends, nothing is shown.
     */
    private Runnable runAdDelayed = new Runnable()
    {
        public void run()
        {
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
        }
    };

    public AdmobLoader(final Context context, int ad_view_id, boolean showOnStart)
    {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.banner_inter));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Every test device id in the resource array is added to both the interstitial request and
        // the banner request.
        String[] testers = context.getResources().getStringArray(R.array.testersId);
        int i;
        for (i=0; i<testers.length; i++)
            adRequestBuilder.addTestDevice(testers[i]);
        final AdRequest adRequest = adRequestBuilder.build();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Requests a fresh ad after each close, because a shown interstitial cannot be
                // shown again.
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

        if (showOnStart)
            adShow.postDelayed(runAd, 5000);

        // The context must be an Activity whose current layout contains ad_view_id, or the cast
        // fails.
        adView = (AdView)((Activity)context).findViewById(ad_view_id);

        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for (i=0; i<testers.length; i++)
            adRequestBannerBuilder.addTestDevice(testers[i]);
        AdRequest adRequestBanner = adRequestBannerBuilder.build();

        // Any exception from the banner load is dropped, so construction goes on without a banner
        // ad.
        try
        {
            adView.loadAd(adRequestBanner);
        }
        catch (Exception e)
        {
        }

        adView.setVisibility(View.INVISIBLE);
    }

    public void showInterstitial()
    {
        if (enabled && interstitial != null && interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * delay is in milliseconds. Each call posts another pending check, and onPause removes them
     * all at once.
     */
    public void showInterstitial(int delay)
    {
        if (enabled)
            adShowDelayed.postDelayed(runAdDelayed, delay);
    }

    /**
     * Removes both runnables, so no ad can appear after the activity pauses or after ads are
     * disabled.
     */
    public void onPause()
    {
        adShow.removeCallbacks(runAd);
        adShowDelayed.removeCallbacks(runAdDelayed);
    }

    public void setEnabled(boolean state)
    {
        enabled = state;
        if (enabled)
            adView.setVisibility(View.VISIBLE);
        else
        {
            adView.setVisibility(View.INVISIBLE);

            // Disabling also cancels any pending interstitial, including the start-up retry loop.
            onPause();
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
