/*
 * Tests one variable from its row when the block is built. On added(), it jumps to link 1 if the
 * test held and to link 2 otherwise, and logs an error when the chosen link is 0.
 */
package com.cyvafen.textquest3.Blocks;

import android.util.Log;

public class ConditionBlock extends BaseBlock
{
    private boolean condResult;

    private String var;
    private String cond;
    private float value;
    private int[] targets;

    public ConditionBlock(BlockManager blockManager, DataParser.BlockText blockText)
    {
        super(blockManager, blockText);

        condResult = false;
        var = "";
        cond = "";
        value = 0;

        // A missing or non-numeric value leaves condResult false, so the block takes link 2.
        try
        {
            var = blockText.string[BlockManager.COL_VAR];
            cond = blockText.string[BlockManager.COL_COND];
            value = Float.parseFloat(blockText.string[BlockManager.COL_VALUE]);

            // The test uses the variables as they are when the block is created. For a delayed
            // block, that is when it is scheduled, not when it is shown.
            condResult = mBlockManager.compare(var, cond, value);
        }
        catch (Exception e)
        {

        }

        targets = new int[2];

        // Both links are read independently; one that does not parse stays 0, and added() takes 0 as
        // no target.
        for (int i = BlockManager.COL_LINK1; i <= Math.min(BlockManager.COL_LINK2, blockText.string.length - 1); i++)
        {
            try
            {
                targets[i - BlockManager.COL_LINK1] = Integer.parseInt(blockText.string[i]);
            }
            catch (Exception e)
            {
               
            }
        }
    }

    @Override
    public void added()
    {
        // Runs only for live blocks, so replayed condition blocks never jump again.
        if (condResult)
        {
            if (targets[0] != 0)
                mBlockManager.GoToBlock(targets[0]);
            else
                Log.e("txtQuest", "No target from block " + id);
        }
        else
        {
            if (targets[1] != 0)
                mBlockManager.GoToBlock(targets[1]);
            else
                Log.e("txtQuest", "No target from block " + id);
        }
    }
}
