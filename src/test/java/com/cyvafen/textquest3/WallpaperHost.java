package com.cyvafen.textquest3;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service: Robolectric's own WallpaperManager shadow names a class that SDK 35
 * lacks and cannot load, so this one takes its place and keeps the bitmap that was set, or refuses it
 * as a device may.
 */
@Implements(WallpaperManager.class)
public class WallpaperHost
{
    static Bitmap wallpaper;
    static boolean refuse;

    @Implementation
    protected void setBitmap(Bitmap bitmap) throws IOException
    {
        if (refuse)
            throw new IOException("Wallpaper refused");
        wallpaper = bitmap;
    }
}
