/*
 * Holds the state every story block shares: its view, block id, display delay, history row id and
 * answered flag. It also gives no-op hooks for subclasses: added() runs after a live block is
 * shown (and on the last replayed one), finalize(id) runs with a stored answer on replay, and
 * checkKey handles an inventory item being used.
 */
package com.cyvafen.textquest3.Blocks;

import android.view.View;

public class BaseBlock
{
    protected View itemView;
    protected int id;
    protected int delay;
    /**
     * The id of the history row for this block, not the block id. The manager sets it, and Answer
     * uses it to update that row.
     */
    public long rowId;
    protected boolean isFinalized;

    protected BlockManager mBlockManager;

    public BaseBlock(BlockManager blockManager, DataParser.BlockText blockText)
    {
        itemView = null;
        id = 0;
        delay = 0;
        rowId = 0;
        isFinalized = false;

        mBlockManager = blockManager;

        // With a null row, every field keeps its default.
        if (blockText != null)
        {
            id = blockText.id;

            try
            {
                // Delay in milliseconds before the manager shows the block. A missing or
                // non-numeric value leaves 0, so the block shows at once.
                delay = Integer.parseInt(blockText.string[BlockManager.COL_DELAY]);
            }
            catch (Exception e)
            {

            }
        }
    }

    public View getView()
    {
        return (itemView);
    }

    public void added()
    {

    }

    public void finalize(int id)
    {

    }

    public boolean checkKey(String key)
    {
        return (false);
    }
}
