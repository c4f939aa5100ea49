/*
 * Applies one variable change taken from its row and then moves the story on. It goes to link 1
 * when that link parses to a non-zero id, and otherwise to the block that the parser finds after
 * this one.
 */
package com.cyvafen.textquest3.Blocks;

public class ActionBlock extends BaseBlock
{
    private String var;
    private String cond;
    private float value;

    private int link;

    public ActionBlock(BlockManager blockManager, DataParser.BlockText blockText)
    {
        super(blockManager, blockText);

        var = "";
        cond = "";
        value = 0;
        link = 0;

        try
        {
            var = blockText.string[BlockManager.COL_VAR];
            cond = blockText.string[BlockManager.COL_COND];
            // The variable changes when the block is built, before added(). A non-numeric value
            // skips the change entirely.
            value = Float.parseFloat(blockText.string[BlockManager.COL_VALUE]);

            // createBlock also runs this constructor when history is replayed, so loadProgress
            // rebuilds the variables from these changes without calling added().
            mBlockManager.setVar(var, cond, value);
        }
        catch (Exception e)
        {

        }

        try
        {
            // A missing or non-numeric link leaves 0.
            link = Integer.parseInt(blockText.string[BlockManager.COL_LINK1]);
        } catch (Exception e) {

        }
    }

    @Override
    public void added()
    {
        // A link of 0 follows row order through GoNext instead of jumping.
        if (link == 0)
            mBlockManager.GoNext();
        else
            mBlockManager.GoToBlock(link);
    }
}
