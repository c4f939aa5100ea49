/*
 * End-to-end tests of the story. Blocks appear on a timer in the message list, and answers and
 * item uses are saved in the history table. A new activity replays them, and the story text
 * follows the locale. Endings offer share, community, load and repeat, but the win offers none of
 * these. Helpers play the winning path and read the saved history straight from the database.
 */
package com.cyvafen.textquest3;

import static com.cyvafen.textquest3.Start.blocks;
import static com.cyvafen.textquest3.Start.idle;
import static com.cyvafen.textquest3.Start.last;
import static com.cyvafen.textquest3.Start.startApp;
import static com.cyvafen.textquest3.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvafen.textquest3.DB.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryTest
{
    static void useItem(MainActivity activity, String key)
    {
        GridView grid = activity.findViewById(R.id.inventory_grid);
        // Builds each grid view fresh and clicks every one whose tag matches, so nothing happens
        // if the item is not held.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            View item = grid.getAdapter().getView(i, null, null);
            if (item.getTag().equals(key))
                item.performClick();
        }
    }

    /**
     * Answers the three choices that lead to the winning end: the floor, the key, the bone.
     */
    static void playToTheDog(MainActivity activity)
    {
        // Waits 2 s for the first question and its choices, then 1.5 s for each answer's next
        // block.
        idle(2000);
        last(activity).findViewById(R.id.answer_1).performClick();
        idle(1500);
        useItem(activity, "i_key");
        idle(1500);
        useItem(activity, "i_bone");
    }

    static List<Integer> history(MainActivity activity)
    {
        List<Integer> items = new ArrayList<>();
        SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
        // Ordered by the autoincrement id, so block ids come back in the order they were saved.
        Cursor c = db.rawQuery("SELECT item_id FROM history ORDER BY id", null);
        while (c.moveToNext())
            items.add(c.getInt(0));
        c.close();
        db.close();
        return items;
    }

    @Test
    public void startShowsTheSplashThenTheStory()
    {
        MainActivity activity = startApp();
        View splash = activity.findViewById(R.id.splash_layout);
        View start = activity.findViewById(R.id.btn_startgame);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The start button stays hidden during the splash and shows by 5 s.
        assertEquals(View.INVISIBLE, start.getVisibility());

        idle(5000);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        idle(500);
        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertEquals("You wake up in a dark cellar. Somewhere above, a dog barks.", text(blocks(activity).get(0), R.id.question));
    }

    @Test
    public void storyPlaysBlocksInOrder()
    {
        MainActivity activity = startApp();
        // The first question waits behind the typing block.
        assertEquals(1, blocks(activity).size());
        // The typing block has no question view, so the lookup returns null.
        assertNull(last(activity).findViewById(R.id.question));

        idle(1000);
        assertEquals("You wake up in a dark cellar. Somewhere above, a dog barks.", text(blocks(activity).get(0), R.id.question));
        idle(1000);
        List<View> views = blocks(activity);
        // After 2 s the list holds the question, the image block and the choices.
        assertEquals(3, views.size());
        assertEquals(View.VISIBLE, views.get(1).findViewById(R.id.image).getVisibility());
        assertNotNull(((ImageView) views.get(1).findViewById(R.id.image)).getDrawable());

        View answer = views.get(2);
        assertEquals("Search the floor", text(answer, R.id.text_answer_1));
        assertEquals("Shout for help", text(answer, R.id.text_answer_2));
        // Unused choice slots are GONE, not just invisible.
        assertEquals(View.GONE, answer.findViewById(R.id.answer_3).getVisibility());

        answer.findViewById(R.id.answer_1).performClick();
        // Once answered, the choices hide and the picked answer's text shows in their place.
        assertEquals(View.GONE, answer.findViewById(R.id.active).getVisibility());
        assertEquals("Search the floor", text(answer, R.id.answer));
        idle(1500);
        views = blocks(activity);
        assertEquals("You find a rusty key and an old bone. A locked door blocks the way.", text(views.get(3), R.id.question));
        // The door's hidden key choice is not shown.
        assertEquals("Break the door", text(views.get(4), R.id.text_answer_1));
        assertEquals(View.GONE, views.get(4).findViewById(R.id.answer_2).getVisibility());

        // The key's choice sets "opened", and the condition on it leads to the dog.
        useItem(activity, "i_key");
        idle(1500);
        assertEquals("Behind the door a guard dog growls at you.", text(blocks(activity).get(5), R.id.question));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void russianRegionsPlayTheRussianStory()
    {
        MainActivity activity = startApp();
        idle(1000);
        assertEquals("Вы просыпаетесь в тёмном подвале. Где-то наверху лает собака.", text(blocks(activity).get(0), R.id.question));
        RuntimeEnvironment.setQualifiers("be-rBY");
        // Belarusian regions also get the Russian story, while a Dutch-speaking Belgian locale
        // gets English.
        assertEquals("Вы просыпаетесь в тёмном подвале. Где-то наверху лает собака.", text(blocks(startApp()).get(0), R.id.question));
        RuntimeEnvironment.setQualifiers("nl-rBE");
        assertEquals("You wake up in a dark cellar. Somewhere above, a dog barks.", text(blocks(startApp()).get(0), R.id.question));
    }

    @Test
    public void progressComesBackInANewActivity()
    {
        MainActivity first = startApp();
        idle(2000);
        last(first).findViewById(R.id.answer_1).performClick();
        idle(1500);

        MainActivity second = startApp();
        List<View> views = blocks(second);
        // The new activity rebuilds five blocks from history, with the answered choices marked
        // done and the door's choices active.
        assertEquals(5, views.size());
        assertEquals(View.VISIBLE, views.get(2).findViewById(R.id.done).getVisibility());
        assertEquals("Search the floor", text(views.get(2), R.id.answer));
        assertEquals(View.VISIBLE, views.get(4).findViewById(R.id.active).getVisibility());
        assertEquals(2, ((GridView) second.findViewById(R.id.inventory_grid)).getAdapter().getCount());

        useItem(second, "i_key");
        idle(1500);
        assertEquals("Behind the door a guard dog growls at you.", text(blocks(second).get(5), R.id.question));

        // Closed before the answer's next block showed, the story goes on to it.
        useItem(second, "i_bone");
        // The third activity starts right after the bone is used, before that answer's next block
        // appeared.
        MainActivity third = startApp();
        idle(1500);
        assertEquals("The dog takes your gift and lets you pass.", text(last(third), R.id.question));
    }

    @Test
    public void deathOffersShareCommunityLoadAndRestart()
    {
        MainActivity activity = startApp();
        idle(2000);
        last(activity).findViewById(R.id.answer_2).performClick();
        idle(1500);
        View repeat = last(activity);

        repeat.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream Uri points at a jpg file that is not empty.
        File jpeg = new File(share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);

        repeat.findViewById(R.id.btn_community).performClick();
        assertEquals(activity.getString(R.string.communityURL), shadowOf(activity).getNextStartedActivity().getDataString());

        // Load plays a video, then goes back to the only answer: the story asks it again.
        repeat.findViewById(R.id.btn_load).performClick();
        // After load, three blocks remain, block 3 is asked again and history is trimmed to 1, 2,
        // 3.
        assertEquals(3, blocks(activity).size());
        assertEquals(View.VISIBLE, last(activity).findViewById(R.id.active).getVisibility());
        assertEquals(List.of(1, 2, 3), history(activity));

        last(activity).findViewById(R.id.answer_2).performClick();
        idle(1500);
        last(activity).findViewById(R.id.btn_repeat).performClick();
        // Repeat empties the history at once. After 1.5 s, block 1 is saved again as the story
        // restarts.
        assertEquals(List.of(), history(activity));
        idle(1500);
        assertEquals(List.of(1), history(activity));
        assertEquals("You wake up in a dark cellar. Somewhere above, a dog barks.", text(blocks(activity).get(0), R.id.question));
    }

    @Test
    public void winningEndAddsNoRepeatBlock()
    {
        MainActivity activity = startApp();
        playToTheDog(activity);
        // 2.5 s more lets the final block appear after the bone is given.
        idle(2500);
        assertEquals("You are free! The story goes on in the next part.", text(last(activity), R.id.question));
        // No block of the winning path carries a repeat button.
        for (View block : blocks(activity))
            assertNull(block.findViewById(R.id.btn_repeat));
    }

    @Test
    public void backShowsTheSplashThenCloses()
    {
        MainActivity activity = startApp();
        idle(5000);
        activity.findViewById(R.id.btn_startgame).performClick();
        idle(500);

        // The first back press returns to the splash without finishing. Only a second press
        // finishes the activity.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_layout).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
