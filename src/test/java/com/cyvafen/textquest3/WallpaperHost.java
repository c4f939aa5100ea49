package com.cyvafen.textquest3;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service: Robolectric's own WallpaperManager shadow names a class that SDK 35
 * lacks and cannot load, so this one takes its place and keeps the bitmap that was set.
 */
@Implements(WallpaperManager.class)
public class WallpaperHost
{
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap)
    {
        wallpaper = bitmap;
    }
}
