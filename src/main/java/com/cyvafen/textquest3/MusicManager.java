/*
 * Plays a click sound and a looping theme, each held in a MediaPlayer under a string key. The
 * on/off choices are stored as "1" or "0" through the activity's setVar and getVar. Turning one
 * off sets its volume to 0 and leaves it playing. The theme starts at construction; StartMusic and
 * StopMusic resume and pause it. Release frees every player, and a released MediaPlayer cannot be
 * used again.
 */
package com.cyvafen.textquest3;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class MusicManager
{
    public static final String CLICK_SND = "click";
    public static final String THEME = "theme";

    private Map<String, MediaPlayer> sounds;

    private Map<String, MediaPlayer> music;

    private boolean isMusicEnabled = false;
    private boolean isSoundsEnabled = false;

    private MainActivity mActivity;

    public MusicManager(MainActivity activity)
    {
        sounds = new HashMap<>();
        music = new HashMap<>();

        mActivity = activity;

        sounds.put(CLICK_SND, MediaPlayer.create(mActivity, R.raw.click));
        music.put(THEME, MediaPlayer.create(mActivity, R.raw.music));

        // The theme loops until it is paused or released.
        music.get(THEME).setLooping(true);
        StartMusic();

        // Applies the stored settings. Each setter also sends a tracking event.
        SetSounds(IsSoundsEnabled());
        SetMusic(IsMusicEnabled());
    }

    /**
     * Rewinds and restarts the player so that a quick second click sounds again. An unknown key or
     * a player error is dropped quietly.
     */
    public void PlaySound(String key)
    {
        if (isSoundsEnabled)
        {
            try
            {
                MediaPlayer mp = sounds.get(key);

                if (mp.isPlaying())
                    mp.pause();
                mp.seekTo(0);
                mp.start();
            }
            catch (Exception e)
            {

            }
        }
    }

    public boolean IsSoundsEnabled()
    {
        return mActivity.getVar("isSoundsEnabled").equals("1");
    }

    /**
     * Flips the stored value rather than the field, so the result always follows what is saved.
     */
    public void ToggleSounds()
    {
        isSoundsEnabled = !IsSoundsEnabled();
        mActivity.setVar("isSoundsEnabled", isSoundsEnabled ? "1" : "0");
        SetSounds(isSoundsEnabled);
    }

    private void SetSounds(boolean isSoundsEnabled)
    {
        mActivity.TrackEvent("Button", "Sounds", "Set=" + (isSoundsEnabled ? 1 : 0), isSoundsEnabled ? 1 : 0);

        this.isSoundsEnabled = isSoundsEnabled;

        for (Map.Entry<String, MediaPlayer> entry : sounds.entrySet())
        {
            // Volume 0 mutes the sounds without stopping them.
            entry.getValue().setVolume(isSoundsEnabled ? 1.0f : 0.0f, isSoundsEnabled ? 1.0f : 0.0f);
        }
    }

    public boolean IsMusicEnabled()
    {
        return mActivity.getVar("isMusicEnabled").equals("1");
    }

    public void ToggleMusic()
    {
        isMusicEnabled = !IsMusicEnabled();
        mActivity.setVar("isMusicEnabled", isMusicEnabled ? "1" : "0");
        SetMusic(isMusicEnabled);
    }

    private void SetMusic(boolean isMusicEnabled)
    {
        mActivity.TrackEvent("Button", "Music", "Set=" + (isMusicEnabled ? 1 : 0), isMusicEnabled ? 1 : 0);

        this.isMusicEnabled = isMusicEnabled;

        for (Map.Entry<String, MediaPlayer> entry : music.entrySet())
        {
            // Muting leaves the theme playing, so turning it on again resumes at the current
            // position.
            entry.getValue().setVolume(isMusicEnabled ? 1.0f : 0.0f, isMusicEnabled ? 1.0f : 0.0f);
        }
    }

    public void StartMusic()
    {
        // Starts only when not already playing, so calling it again has no effect.
        if (!music.get(THEME).isPlaying())
            music.get(THEME).start();
    }

    public void StopMusic()
    {
        if (music.get(THEME).isPlaying())
            music.get(THEME).pause();
    }

    public void Release()
    {
        for (MediaPlayer mp : sounds.values())
            mp.release();
        for (MediaPlayer mp : music.values())
            mp.release();
    }
}
