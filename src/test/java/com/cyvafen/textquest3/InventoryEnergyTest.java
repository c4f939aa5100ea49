/*
 * Tests the inventory grid and the energy counter. Items enter the grid when BlockManager.setVar
 * changes an i_ key, are used by clicking their grid view, and leave once a block accepts them.
 * Energy is kept as a string in the "MainActivity" shared preferences, so tests seed it before
 * start. At zero an offer dialog appears and a timer counts down to a refill of 50 after half an
 * hour, while a video adds 25.
 */
package com.cyvafen.textquest3;

import static com.cyvafen.textquest3.RulesTest.manager;
import static com.cyvafen.textquest3.Start.blocks;
import static com.cyvafen.textquest3.Start.idle;
import static com.cyvafen.textquest3.Start.last;
import static com.cyvafen.textquest3.Start.startApp;
import static com.cyvafen.textquest3.Start.text;
import static com.cyvafen.textquest3.StoryTest.useItem;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryEnergyTest
{
    static String energy(MainActivity activity)
    {
        return ((TextView) activity.findViewById(R.id.energy_counter)).getText().toString();
    }

    static void answerOffer()
    {
        // Presses the positive button of the newest dialog, then runs pending tasks so its effect
        // lands before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static MainActivity startWithEnergy(String count)
    {
        // commit writes synchronously, so the seeded value is stored before startApp reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putString("energyCount", count).commit();
        return startApp();
    }

    @Test
    public void inventoryHoldsGivenItemsUntilUsed() throws Exception
    {
        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.inventory_grid);
        View button = activity.findViewById(R.id.btn_inventory);
        View panel = activity.findViewById(R.id.inventory);
        idle(2000);
        assertEquals(View.INVISIBLE, button.getVisibility());
        last(activity).findViewById(R.id.answer_1).performClick();
        // The first answer already gave the key. Raising i_key again adds no second row: the grid
        // still holds two entries, key and bone.
        manager(activity).setVar("i_key", " +", 1);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the key, shown by its display name rather than its key.
        assertEquals("Rusty key", ((TextView) grid.getAdapter().getView(0, null, null)).getText().toString());

        button.performClick();
        idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performClick();
        idle(500);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // The door takes the key only: the bone is refused and kept, though the tap costs energy.
        idle(1000);
        useItem(activity, "i_bone");
        assertEquals(activity.getString(R.string.not_now), ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
        // Energy goes 50 → 49 for the first answer → 48 for the refused bone.
        assertEquals("48", energy(activity));
        useItem(activity, "i_key");
        assertEquals("47", energy(activity));
        assertEquals("Use rusty key", text(blocks(activity).get(4), R.id.answer));
        // The accepted key leaves the grid and costs one more point, down to 47.
        assertEquals(1, grid.getAdapter().getCount());

        // Any item answers the dog's "other item" choice, under its own name.
        idle(1500);
        useItem(activity, "i_bone");
        assertEquals("Use old bone", text(blocks(activity).get(6), R.id.answer));

        // After an end on an id with no block, an item is refused.
        manager(activity).GoToBlock(99);
        useItem(activity, "i_bone");
        assertEquals(activity.getString(R.string.not_now), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void energyRunsOutAndComesBackAfterHalfAnHour()
    {
        MainActivity activity = startWithEnergy("1");
        idle(2000);
        assertEquals("1", energy(activity));
        last(activity).findViewById(R.id.answer_1).performClick();
        assertEquals("0", energy(activity));
        idle(1500);

        View door = last(activity);
        door.findViewById(R.id.answer_1).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.energy_finished), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The door's choices stay active, so it can still be answered after a refill.
        assertEquals(View.VISIBLE, door.findViewById(R.id.active).getVisibility());
        TextView timer = activity.findViewById(R.id.energy_timer);
        idle(60 * 1000);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Energy reached 0 at the first answer. 1.5 s plus 60 s later, 30:00 minus 61.5 s shows as
        // 28:58.
        assertEquals("28:58", timer.getText().toString());

        idle(29 * 60 * 1000);
        // A total of just over 30 minutes after energy ran out, the counter is refilled to 50 and
        // the timer hides.
        assertEquals("50", energy(activity));
        assertEquals(View.INVISIBLE, timer.getVisibility());
    }

    @Test
    public void videoAddsEnergyAndStopsTheTimer()
    {
        MainActivity activity = startWithEnergy("0");
        idle(1000);
        // Starting with "0", the timer shows right away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.energy_timer).getVisibility());

        activity.findViewById(R.id.btn_add_energy).performClick();
        answerOffer();
        // The watched video adds 25 to 0.
        assertEquals("25", energy(activity));
        idle(1000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.energy_timer).getVisibility());
    }
}
