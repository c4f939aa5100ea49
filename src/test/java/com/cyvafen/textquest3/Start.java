package com.cyvafen.textquest3;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app with Robolectric as the Android host and saves a picture of its screen:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
    /**
     * The host's part, which a device would do: it tells what the media files hold, runs AsyncTasks
     * in order and binds the Play billing stand-in, which it returns. The media are given an hour's
     * length, as Robolectric's MediaPlayer adds a second chain of events each time a looping clip
     * wraps, which would swamp the looper in long tests.
     */
    public static PlayBillingService host()
    {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayBillingService billing = new PlayBillingService();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", PlayBillingService.class.getName()), billing);
        return billing;
    }

    public static MainActivity startApp()
    {
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long ms)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The block views in the story list, in order.
     */
    public static List<View> blocks(MainActivity activity)
    {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.messages)).getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            views.add(adapter.getView(i, null, null));
        return views;
    }

    public static String text(View block, int id)
    {
        return ((TextView) block.findViewById(id)).getText().toString();
    }

    public static View last(MainActivity activity)
    {
        List<View> views = blocks(activity);
        return views.get(views.size() - 1);
    }

    @Test
    public void run() throws Exception
    {
        MainActivity activity = startApp();
        idle(6000);
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getAbsolutePath());
    }
}
