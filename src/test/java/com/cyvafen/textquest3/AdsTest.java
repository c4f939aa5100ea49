/*
 * Robolectric tests of the ad and purchase paths. When the billing service does not own "no_ads",
 * the banner and the energy panel show, and a purchase tap ends in a refusal toast. When the item
 * is owned, ads and energy are off and an answer costs no energy. A third test checks which game
 * starts show ads, and that a restart, a tracked block and the win are logged under tag txtQuest.
 */
package com.cyvafen.textquest3;

import static com.cyvafen.textquest3.InventoryEnergyTest.energy;
import static com.cyvafen.textquest3.Start.idle;
import static com.cyvafen.textquest3.Start.last;
import static com.cyvafen.textquest3.Start.startApp;
import static com.cyvafen.textquest3.StoryTest.playToTheDog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    static String log()
    {
        // Joins every message logged under tag txtQuest into one string, so the tests check for
        // events with contains.
        return ShadowLog.getLogsForTag("txtQuest").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    static int bottomMargin(MainActivity activity)
    {
        // Equals the ad_size dimension while the banner is shown and 0 when ads are off.
        return ((RelativeLayout.LayoutParams) activity.findViewById(R.id.allWindow).getLayoutParams()).bottomMargin;
    }

    @Test
    public void unpaidStoreKeepsAdsAndRefusesThePurchase()
    {
        MainActivity activity = startApp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewLayout).getVisibility());
        assertEquals((int) activity.getResources().getDimension(R.dimen.ad_size), bottomMargin(activity));
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.energy_info).getVisibility());

        activity.findViewById(R.id.btn_no_ads).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.unable_buy_ad), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedNoAdsTurnsAdsAndEnergyOff()
    {
        // The purchase must be recorded before the activity is built, because the start-up
        // purchase check reads it. host() also binds the billing service.
        Start.host().own("no_ads");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertTrue(log().contains("Ad purchased: true"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adViewLayout).getVisibility());
        assertEquals(0, bottomMargin(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.energy_info).getVisibility());
        idle(2000);
        last(activity).findViewById(R.id.answer_1).performClick();
        // With ads bought, the first answer leaves energy at 50, where a normal game spends one
        // point per answer.
        assertEquals("50", activity.getVar("energyCount"));
    }

    @Test
    public void adsShowOnLaterStartsAndRestartAndEventsAreTracked()
    {
        MainActivity activity = startApp();
        idle(5000);
        activity.findViewById(R.id.btn_startgame).performClick();
        // The first press of start game shows no ad. After back returns to the splash, the second
        // press shows one.
        assertTrue(!log().contains("ad shown"));
        activity.onBackPressed();
        activity.findViewById(R.id.btn_startgame).performClick();
        assertTrue(log().contains("Wazz ad shown"));
        activity.findViewById(R.id.btn_restart).performClick();
        assertTrue(log().contains("Interstitial shown"));
        assertTrue(log().contains("label=Restart"));

        // Block 7 is tracked; block 12 plays a video and block 13 opens the next part's store page.
        idle(1000);
        playToTheDog(activity);
        assertTrue(log().contains("label=AtBlock_7"));
        idle(1500);
        assertTrue(log().contains("Video shown, reward finish"));
        idle(1000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The winning block opens the store page of a different package.
        assertEquals("market://details?id=com.examplestudio.textquest4", next.getDataString());
        assertTrue(log().contains("action=Win"));
    }
}
