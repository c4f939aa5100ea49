/*
 * Tests the slide-out menu, the wallpaper screen and sound. The music and sound toggles are stored
 * and reach a new activity. Restart clears the saved history, and rate, community and more games
 * start view intents. Wallpapers stay locked until an offer is accepted, which sets a wallN
 * variable. Set and share go through WallpaperHost and a jpg stream. Music players are read from
 * MusicManager by reflection, to check that they follow the activity's lifecycle and the sound
 * setting.
 */
package com.cyvafen.textquest3;

import static com.cyvafen.textquest3.InventoryEnergyTest.answerOffer;
import static com.cyvafen.textquest3.Start.blocks;
import static com.cyvafen.textquest3.Start.idle;
import static com.cyvafen.textquest3.Start.last;
import static com.cyvafen.textquest3.Start.startApp;
import static com.cyvafen.textquest3.StoryTest.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    static int icon(MainActivity activity, int id)
    {
        // Returns the drawable resource id that the ImageView's drawable was created from, so
        // icons compare directly with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static MediaPlayer player(MainActivity activity, String field, String key) throws Exception
    {
        Field players = MusicManager.class.getDeclaredField(field);
        players.setAccessible(true);
        // The private field is a map from clip key to player, read without a type check.
        return ((Map<String, MediaPlayer>) players.get(activity.musicManager)).get(key);
    }

    @Test
    public void menuSlidesTogglesAndOpensLinks()
    {
        MainActivity activity = startApp();
        View menu = activity.findViewById(R.id.menu);
        View wallpapers = activity.findViewById(R.id.wallpapers);
        activity.findViewById(R.id.btn_menu).performClick();
        idle(500);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(R.drawable.menu_but_act, icon(activity, R.id.btn_menu_image));
        activity.findViewById(R.id.btn_wallpaper).performClick();
        activity.findViewById(R.id.btn_menu).performClick();
        idle(500);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // Opening wallpapers and then closing the menu hides both panels and restores the menu
        // icon.
        assertEquals(View.INVISIBLE, wallpapers.getVisibility());
        assertEquals(R.drawable.btn_menu, icon(activity, R.id.btn_menu_image));

        activity.findViewById(R.id.btn_music).performClick();
        activity.findViewById(R.id.btn_sound).performClick();
        // The toggles are stored. A second activity shows the same icons, and its next click turns
        // music off.
        assertEquals(R.drawable.music_on, icon(activity, R.id.btn_music));
        MainActivity again = startApp();
        assertEquals(R.drawable.music_on, icon(again, R.id.btn_music));
        assertEquals(R.drawable.sound_on, icon(again, R.id.btn_sound));
        again.findViewById(R.id.btn_music).performClick();
        assertEquals(R.drawable.music_off, icon(again, R.id.btn_music));

        idle(2000);
        last(activity).findViewById(R.id.answer_1).performClick();
        activity.findViewById(R.id.btn_restart).performClick();
        // Restart after an answer empties the history table and leaves one block in the list.
        assertEquals(List.of(), history(activity));
        assertEquals(1, blocks(activity).size());

        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.cyvafen.textquest3", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_community).performClick();
        assertEquals(activity.getString(R.string.communityURL), shadowOf(activity).getNextStartedActivity().getDataString());
        // Without a store app, More games opens the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")), new ResolveInfo());
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals("http://play.google.com/store/search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallpapersUnlockShowSetAndShare()
    {
        MainActivity activity = startApp();
        activity.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpapers).getVisibility());
        int[] locks = {R.id.btn_wallpaper1_lock, R.id.btn_wallpaper2_lock, R.id.btn_wallpaper3_lock, R.id.btn_wallpaper4_lock, R.id.btn_wallpaper5_lock};
        for (int lock : locks)
            assertEquals(View.VISIBLE, activity.findViewById(lock).getVisibility());

        activity.findViewById(R.id.btn_wallpaper3).performClick();
        answerOffer();
        // Accepting the offer sets wall3 to "1" and unlocks only that wallpaper. Wallpaper 2 stays
        // locked.
        assertEquals("1", activity.getVar("wall3"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_wallpaper3_lock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_wallpaper2_lock).getVisibility());

        activity.findViewById(R.id.btn_wallpaper3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpaper).getVisibility());
        // A tap on an unlocked wallpaper opens the preview with its wall3t picture.
        assertEquals(R.drawable.wall3t, icon(activity, R.id.wall_result));

        activity.findViewById(R.id.btn_set).performClick();
        // Setting shows a progress dialog that closes once pending tasks run. host() makes
        // AsyncTasks run inline.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle(0);
        assertFalse(progress.isShowing());
        assertNotNull(WallpaperHost.wallpaper);
        assertEquals(activity.getString(R.string.wset), ShadowToast.getTextOfLatestToast());
        // WallpaperHost.refuse makes setting fail. It is static, so it is turned off again before
        // the test goes on.
        WallpaperHost.refuse = true;
        activity.findViewById(R.id.btn_set).performClick();
        idle(0);
        WallpaperHost.refuse = false;
        assertEquals(activity.getString(R.string.unable_set_wallpaper), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }

    @Test
    public void themePlaysWithTheActivityAndClicksFollowTheSoundSetting() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // host() only has to run before setup(), which creates the activity and its players.
        Start.host();
        MainActivity activity = controller.setup().get();
        MediaPlayer theme = player(activity, "music", MusicManager.THEME);
        MediaPlayer click = player(activity, "sounds", MusicManager.CLICK_SND);
        assertTrue(theme.isPlaying());
        controller.pause();
        assertFalse(theme.isPlaying());
        controller.resume();
        assertTrue(theme.isPlaying());

        activity.findViewById(R.id.btn_sound).performClick();
        assertTrue(click.isPlaying());
        idle(50);
        activity.findViewById(R.id.btn_rate).performClick();
        idle(0);
        // Another button's click leaves the click player back at position 0 rather than 50 ms in.
        assertEquals(0, click.getCurrentPosition());
        activity.findViewById(R.id.btn_sound).performClick();
        // Turning sound off sets the click player's volume to 0.
        assertEquals(0f, shadowOf(click).getLeftVolume(), 0f);

        // Destroyed, the activity releases its players and leaves nothing running.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        idle(6000);
        // After 6 s, nothing remains scheduled on the main looper: no task posted by the destroyed
        // activity is still pending.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
