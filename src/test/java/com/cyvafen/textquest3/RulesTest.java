/*
 * Tests BlockManager's variable rules and DataParser's block order directly, reaching the
 * activity's private manager by reflection. Operators are strings with a leading space, such as "
 * =", " +" and " <", plus "нет". The tests cover compare and setVar for each operator, decimal
 * values in action and condition rows, findNext in file order, and goToCheckPoint.
 */
package com.cyvafen.textquest3;

import static com.cyvafen.textquest3.Start.blocks;
import static com.cyvafen.textquest3.Start.idle;
import static com.cyvafen.textquest3.Start.startApp;
import static com.cyvafen.textquest3.StoryTest.history;
import static com.cyvafen.textquest3.StoryTest.playToTheDog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cyvafen.textquest3.Blocks.ActionBlock;
import com.cyvafen.textquest3.Blocks.BlockManager;
import com.cyvafen.textquest3.Blocks.ConditionBlock;
import com.cyvafen.textquest3.Blocks.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    static BlockManager manager(MainActivity activity) throws Exception
    {
        Field field = MainActivity.class.getDeclaredField("manager");
        field.setAccessible(true);
        return (BlockManager) field.get(activity);
    }

    @Test
    public void compareAppliesEachOperator() throws Exception
    {
        BlockManager manager = manager(startApp());
        manager.setVar("x", " =", 2);
        assertTrue(manager.compare("x", " ==", 2));
        assertFalse(manager.compare("x", " ==", 3));
        assertTrue(manager.compare("x", " <=", 2));
        assertFalse(manager.compare("x", " <", 2));
        assertTrue(manager.compare("x", " >=", 2));
        assertFalse(manager.compare("x", " >", 2));
        assertTrue(manager.compare("x", "нет", 0));
        assertFalse(manager.compare("x", " !=", 3));
        // An unset variable is false for every operator.
        assertFalse(manager.compare("unset", " <", 5));
        assertFalse(manager.compare("unset", "нет", 0));
    }

    @Test
    public void setVarAppliesEachOperatorAndMovesTheInventory() throws Exception
    {
        MainActivity activity = startApp();
        BlockManager manager = manager(activity);
        manager.setVar("y", " +", 3);
        assertTrue(manager.compare("y", " ==", 3));
        manager.setVar("y", " -", 1);
        assertTrue(manager.compare("y", " ==", 2));
        manager.setVar("y", " *", 5);
        assertTrue(manager.compare("y", " ==", 2));
        manager.setVar("y", " -", 2);
        // Starting from 2, subtracting 2 brings y to exactly 0.
        assertTrue(manager.compare("y", " ==", 0));

        GridView grid = activity.findViewById(R.id.inventory_grid);
        manager.setVar("i_key", " =", 1);
        // A value of 1 on an i_ key puts the item in the grid, and setting it to 0 takes it out.
        assertEquals(1, grid.getAdapter().getCount());
        manager.setVar("i_key", " =", 0);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void actionsAndConditionsTakeDecimalValues() throws Exception
    {
        MainActivity activity = startApp();
        BlockManager manager = manager(activity);
        DataParser parser = new DataParser();
        // The row is split on ';'. Field 0 is the id 50, field 1 the type 4, and fields 12 to 14
        // the variable, operator and value. "0.5" is read as a decimal.
        new ActionBlock(manager, parser.new BlockText(50, 4, "50;4;;;;;;;;;;;x; =;0.5".split(";")));
        assertTrue(manager.compare("x", " ==", 0.5f));
        // Fields 7 and 8 are the two targets 10 and 20. Because 0.5 < 0.75 holds, added() goes to
        // 10, and 1.5 s later the story moves on to 11.
        new ConditionBlock(manager, parser.new BlockText(51, 3, "51;3;;;;;;10;20;;;;x; <;0.75".split(";"))).added();
        idle(1500);
        assertEquals(List.of(10, 11), history(activity));
    }

    @Test
    public void findNextFollowsFileOrder()
    {
        DataParser parser = new DataParser();
        // prepare loads the story from the activity, and findNext reads that loaded order.
        parser.prepare(startApp());
        assertEquals(4, parser.findNext(3));
        // Block 13 is followed by 20 in the file, not by 14.
        assertEquals(20, parser.findNext(13));
        // -1 comes back both for the last block in the file (21) and for an id that is not there
        // (99).
        assertEquals(-1, parser.findNext(21));
        assertEquals(-1, parser.findNext(99));
    }

    @Test
    public void checkPointGoesBackToTheSecondNewestAnswer() throws Exception
    {
        MainActivity activity = startApp();
        playToTheDog(activity);

        // Answers at blocks 3, 7 and 11: the load replays up to block 6 and asks block 7 again.
        manager(activity).goToCheckPoint();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), history(activity));
        // Five views show: the first question, image and answered choices, then the door's
        // question and its choices asked again.
        assertEquals(5, blocks(activity).size());
        // The key and bone return because block 3's answer, which gave them, lies before the
        // checkpoint.
        assertEquals(2, ((GridView) activity.findViewById(R.id.inventory_grid)).getAdapter().getCount());

        // One load per answer: a second one changes nothing.
        manager(activity).goToCheckPoint();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), history(activity));
    }
}
