/*
 * Drives the story. It reads rows from a DataParser, builds a block subclass for each row's type,
 * shows the blocks' views through a MessagesAdapter, and records each shown block and chosen
 * answer in a "history" SQLite table. Story variables live in a map that blocks change with setVar
 * and test with compare; keys starting "i_" mirror the activity's inventory. The constructor
 * replays the history to rebuild views and variables without writing anything, then resumes from
 * the last row. A polling handler shows a delayed block once its time has come. baseBlock is
 * always the most recently created block, and inventory use is sent to it.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cyvafen.textquest3.Adapters.MessagesAdapter;
import com.cyvafen.textquest3.DB.DBHelper;
import com.cyvafen.textquest3.MainActivity;
import com.cyvafen.textquest3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockManager
{
    /**
     * Indices into a row's string array: the four choice texts at 3..6 line up with the four links
     * at 7..10.
     */
    public static final int COL_ID = 0;
    public static final int COL_TYPE = 1;
    public static final int COL_TEXT = 2;
    public static final int COL_ANSWER1 = 3;
    public static final int COL_ANSWER2 = 4;
    public static final int COL_ANSWER3 = 5;
    public static final int COL_ANSWER4 = 6;
    public static final int COL_LINK1 = 7;
    public static final int COL_LINK2 = 8;
    public static final int COL_LINK3 = 9;
    public static final int COL_LINK4 = 10;
    public static final int COL_DELAY = 11;
    public static final int COL_VAR = 12;
    public static final int COL_COND = 13;
    public static final int COL_VALUE = 14;

    public Context mContext;

    private DBHelper dbHelper;

    private DataParser parser = new DataParser();
    /**
     * Every block added so far, in story order.
     */
    private List<BaseBlock> messages = new ArrayList<>();
    /**
     * A name that is not in the map makes compare return false. setVar first creates it at 0.
     */
    private Map<String, Float> variables = new HashMap<>();
    /**
     * Only key 0 is mapped, so getImageId returns 0 for any other id.
     */
    private Map<Integer, Integer> images = new HashMap<>();

    /**
     * Id of the last block added, used by GoNext. It is 0 before any block is added.
     */
    private int currentBlock = 0;

    private MessagesAdapter adapter;

    //region Delayed
    private BaseBlock baseBlock = null;
    /**
     * Wall-clock time in milliseconds at which baseBlock is due. 0 means no block is waiting.
     */
    private long nextBlockTime = 0;
    private Handler waitHandler = new Handler();
    /**
     * True while a typing placeholder is the last adapter item. The placeholder is removed before
     * the delayed block is added.
     */
    private boolean showingTyping = false;
    /**
     * Polls every 500 ms until StopWaiting, so a 1200 ms delay shows the block between about 1200
     * and 1700 ms later.
     */
    private Runnable waitRunnable = new Runnable()
    {
        public void run()
        {
            if (nextBlockTime > 0 && nextBlockTime <= System.currentTimeMillis())
            {
                // Cleared before AddBlock, because the block's added() may schedule the next
                // delayed block, and that new time must survive.
                nextBlockTime = 0;
                if (showingTyping)
                {
                    showingTyping = false;
                    adapter.removeLast();
                }
                AddBlock(baseBlock);
            }
            // Always posts again, so polling goes on until StopWaiting.
            waitHandler.postDelayed(this, 500);
        }
    };
    //endregion

    public BlockManager(Context context)
    {
        mContext = context;
        adapter = new MessagesAdapter();
        dbHelper = new DBHelper(mContext);

        images.put(0, R.mipmap.ic_launcher);

        parser.prepare(mContext);

        // History is replayed before polling starts, so no delayed block can interleave with the
        // replay.
        loadProgress();

        waitHandler.post(waitRunnable);
    }

    public void StopWaiting()
    {
        waitHandler.removeCallbacks(waitRunnable);
    }

    public MessagesAdapter getAdapter()
    {
        return adapter;
    }

    private void loadProgress()
    {
        messages.clear();
        adapter.clear();
        variables.clear();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null)
        {
            // Rows come back in insertion order, so the story is rebuilt in the order it was
            // played.
            Cursor c = db.query("history", null, null, null, null, null, "id ASC", null);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    int idIndex = c.getColumnIndex("id");
                    int itemIdIndex = c.getColumnIndex("item_id");
                    int answerIdIndex = c.getColumnIndex("answer_id");
                    do
                    {
                        // A replayed block ignores its delay, writes no row and skips added(); it
                        // is finalized with the stored answer instead.
                        GoToBlock(c.getInt(itemIdIndex), false, c.getInt(answerIdIndex), c.getLong(idIndex));
                    }
                    while (c.moveToNext());

                    // Only the last replayed block gets added(), so the story resumes from there;
                    // an answered one goes to its answer's block. Earlier rows are only finalized.
                    if (baseBlock != null)
                        baseBlock.added();
                }

                c.close();
            }

            db.close();
        }

        // Replayed setVar calls may already have changed the inventory, so it is cleared and
        // rebuilt from the final values of the "i_" variables.
        RemoveAllFromInventory();

        // An empty history starts a new game at block 1.
        if (messages.size() == 0)
            StartGame();
        else
            for(Map.Entry<String, Float> entry : variables.entrySet())
                if (entry.getKey().startsWith("i_") && entry.getValue() > 0)
                    AddToInventory(entry.getKey());
    }

    public void StartGame()
    {
        GoToBlock(1);
    }

    public void GoToBlock(int item)
    {
        GoToBlock(item, true, 0, 0);
    }

    /**
     * Creates the block for item. An id with no row, or with an unknown type, ends the game. A
     * live block with a non-zero delay waits for the poller: for example, delay 1500 sets
     * nextBlockTime to now + 1500, and a QuestionBlock also shows a typing placeholder meanwhile.
     */
    public void GoToBlock(int item, boolean notFromDatabase, int answer, long rowId)
    {
        baseBlock = createBlock(item);

        if (baseBlock != null)
        {
            baseBlock.rowId = rowId;
            if (notFromDatabase && baseBlock.delay != 0)
            {
                nextBlockTime = System.currentTimeMillis() + baseBlock.delay;

                if (baseBlock.getClass() == QuestionBlock.class)
                {
                    showingTyping = true;
                    adapter.addItem((new TypingBlock(this)).getView());
                    adapter.notifyDataSetChanged();
                }
            }
            else
                AddBlock(baseBlock, notFromDatabase, answer);
        }
        else
            FinishGame();
    }

    private void AddBlock(BaseBlock baseBlock)
    {
        AddBlock(baseBlock, true, 0);
    }

    /**
     * A block with a null view is recorded but adds no list item.
     */
    private void AddBlock(BaseBlock baseBlock, boolean notFromDatabase, int answer)
    {
        if (baseBlock != null)
        {
            messages.add(baseBlock);

            if (baseBlock.getView() != null)
            {
                adapter.addItem(baseBlock.getView());
                adapter.notifyDataSetChanged();
            }

            currentBlock = baseBlock.id;

            // A live block gets a history row with answer 0. The returned row id is kept so that
            // Answer can update that row later.
            if (notFromDatabase)
            {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null)
                {
                    ContentValues cv = new ContentValues();
                    cv.put("item_id", baseBlock.id);
                    cv.put("answer_id", 0);

                    baseBlock.rowId = db.insert("history", null, cv);

                    db.close();
                }

                // added() runs after the insert, so any block it chains to gets a later row id and
                // replays after this one.
                baseBlock.added();

                if (((MainActivity)mContext).trackedBlocks.contains(baseBlock.id))
                    ((MainActivity)mContext).TrackEvent("Progress", "AtBlock", "AtBlock_" + baseBlock.id, baseBlock.id);
            }
            else
            {
                // Replay: the stored answer puts the block into its answered state.
                baseBlock.finalize(answer);
            }
        }
    }

    /**
     * rowId is the history row id, not the block id. Any stored answer allows one checkpoint load.
     */
    public void Answer(long rowId, int answerId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            ContentValues cv = new ContentValues();
            cv.put("answer_id", answerId);

            // The row is matched by history id, so only this block's row gets the answer.
            db.update("history", cv, "id=" + rowId, null);

            ((MainActivity)mContext).setVar("canLoadCheckPoint", "1");

            db.close();
        }
    }

    /**
     * Only the most recently created block is asked, even one still waiting for its delay. Returns
     * false when there is none.
     */
    public boolean checkInventory(String key)
    {
        return baseBlock != null && baseBlock.checkKey(key);
    }

    /**
     * Does nothing before any block has been added.
     */
    public void GoNext()
    {
        if (currentBlock > 0)
        {
            int id = parser.findNext(currentBlock);
            GoToBlock(id);
        }
    }

    /**
     * When reached from GoToBlock, baseBlock is null, so the event reports currentBlock. A "death"
     * value above 0 shows a repeat block; otherwise the game counts as won.
     */
    public void FinishGame()
    {
        int blockId = currentBlock;

        if (baseBlock != null)
            blockId = baseBlock.id;

        if (compare("death", " >", 0))
        {
            adapter.addItem((new RepeatBlock(this)).getView());
            adapter.notifyDataSetChanged();

            ((MainActivity)mContext).TrackEvent("Progress", "Death", "AtBlock_" + blockId, blockId);
        }
        else
        {
            ((MainActivity)mContext).TrackEvent("Progress", "Win", "AtBlock_" + blockId, blockId);
        }
    }

    /**
     * Row types 1 to 5 map to block classes. Any other type returns null, which GoToBlock treats
     * as the end of the game.
     */
    public BaseBlock createBlock(int id)
    {
        BaseBlock block = null;

        DataParser.BlockText blockText = parser.getBlockData(id);

        if (blockText != null)
            switch (blockText.type) {
                case 1:
                    block = new AnswerBlock(this, blockText);
                    break;
                case 2:
                    block = new QuestionBlock(this, blockText);
                    break;
                case 3:
                    block = new ConditionBlock(this, blockText);
                    break;
                case 4:
                    block = new ActionBlock(this, blockText);
                    break;
                case 5:
                    block = new TextBlock(this, blockText);
                    break;
            }

        return block;
    }

    public void clear()
    {
        messages.clear();
        adapter.clear();
        variables.clear();

        RemoveAllFromInventory();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null)
        {
            // Resetting the sequence makes new history ids restart from 1.
            db.execSQL("DELETE FROM history;");
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='history';");
            db.close();
        }

        StartGame();
    }

    public void goToCheckPoint()
    {
        // Allowed only after an answer has been stored since the last checkpoint load.
        if (((MainActivity)mContext).getVar("canLoadCheckPoint").equals("1"))
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null)
            {
                // Takes up to the two newest answered rows, newest first. With answered ids 20 and
                // 10, it deletes rows from 20 and then from 10 on, so history ends just before the
                // older of the two. With only one answered row, history is cut back to just before
                // that row.
                Cursor c = db.query("history", null, "answer_id > 0", null, null, null, "id DESC", "2");
                if (c.moveToFirst())
                {
                    int idIndex = c.getColumnIndex("id");
                    do {
                        db.delete("history", "id >= " + c.getLong(idIndex), null);
                    }
                    while (c.moveToNext());
                }

                c.close();
                ((MainActivity)mContext).setVar("canLoadCheckPoint", "0");

                db.close();
            }

            messages.clear();
            adapter.clear();
            variables.clear();

            RemoveAllFromInventory();

            loadProgress();
        }
    }

    /**
     * Returns false for an unknown variable or an unknown condition. The operator strings keep
     * their leading space. The last listed literal returns true whenever the variable exists. For
     * example, "death" = 1 with " >" and 0 gives true.
     */
    public boolean compare(String var, String cond, float value)
    {
        boolean result = false;

        if (variables.containsKey(var))
        {
            if(cond.equals(" =="))
                result = variables.get(var) == value;
            else if (cond.equals(" <="))
                result= variables.get(var) <= value;
            else if (cond.equals(" <"))
                result= variables.get(var) < value;
            else if (cond.equals(" >="))
                result= variables.get(var) >= value;
            else if (cond.equals(" >"))
                result= variables.get(var) > value;
            else if (cond.equals("нет"))
                result = true;
            else
                result = false;
        }
        else
            result = false;

        return result;
    }

    /**
     * A new variable starts at 0, so "gold" with " +" and 5 gives 5. An unknown condition leaves
     * NaN and stores nothing, but the variable still ends up existing at 0. An "i_" variable above
     * 0 is added to the inventory; at 0 or below it is removed.
     */
    public void setVar(String var, String cond, float value)
    {
        if (!variables.containsKey(var))
            variables.put(var, 0f);

        float newValue = Float.NaN;

        if (cond.equals(" ="))
            newValue = value;
        else if (cond.equals(" +"))
            newValue = variables.get(var) + value;
        else if (cond.equals(" -"))
            newValue = variables.get(var) - value;

        if (!Float.isNaN(newValue))
        {
            variables.put(var, newValue);
            if (var.startsWith("i_"))
                if (newValue > 0)
                    AddToInventory(var);
                else
                    RemoveFromInventory(var);
        }
    }

    public int getImageId(int id)
    {
        return images.containsKey(id) ? images.get(id) : 0;
    }

    public void AddToInventory(String key)
    {
        ((MainActivity)mContext).AddToInventory(key);
    }

    public void RemoveFromInventory(String key)
    {
        ((MainActivity)mContext).RemoveFromInventory(key);
    }

    public void RemoveAllFromInventory()
    {
        ((MainActivity)mContext).RemoveAllFromInventory();
    }
}
