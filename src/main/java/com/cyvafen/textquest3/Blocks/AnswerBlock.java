/*
 * Shows up to four choices from one row, each paired with a target block id. A choice that starts
 * with "#" stands for using an inventory item: its button is hidden, and checkKey picks it when
 * the player uses a matching item. A click costs one unit of energy, then Answer finalizes the
 * view, stores the choice in this block's history row and goes to the target. On replay, the
 * manager calls finalize with the stored answer so the block shows in its answered state.
 */
package com.cyvafen.textquest3.Blocks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvafen.textquest3.MainActivity;
import com.cyvafen.textquest3.MusicManager;
import com.cyvafen.textquest3.R;

public class AnswerBlock extends BaseBlock
{
    private String realName;

    private String[] variants;
    private int[] targets;

    private int answersCount;
    private int answer;

    public AnswerBlock(BlockManager blockManager, DataParser.BlockText blockText)
    {
        super(blockManager, blockText);

        // Answers always appear at once, whatever the row's delay column holds.
        delay = 0;

        // Set only when the "#i_other_item" catch-all takes a key, so the answered label can name
        // the item actually used.
        realName = null;

        variants = new String[4];
        targets = new int[4];

        answersCount = 0;

        // Reads choices in order and stops at the first link that does not parse or at the end of
        // the row. For example, links "12", "15", "" give answersCount 2: the third parse throws
        // and ends the loop.
        for (int i = BlockManager.COL_LINK1; i <= Math.min(BlockManager.COL_LINK4, blockText.string.length - 1); i++)
        {
            try
            {
                targets[i - BlockManager.COL_LINK1] = Integer.parseInt(blockText.string[i]);
                // The text for link column i sits beside it: link columns 7..10 read text
                // columns 3..6.
                variants[i - BlockManager.COL_LINK1] = blockText.string[i - BlockManager.COL_LINK1 + BlockManager.COL_ANSWER1];
                answersCount++;
            }
            catch (Exception e)
            {
                break;
            }
        }

        LayoutInflater inflater = (LayoutInflater) mBlockManager.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.block_answer, null);

        int[] ids = new int[]{R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4};
        int[] idsT = new int[]{R.id.text_answer_1, R.id.text_answer_2, R.id.text_answer_3, R.id.text_answer_4};

        for (int i = 0; i < 4; i++)
        {
            if (answersCount > i)
            {
                // An item choice keeps its slot and number but has no visible button.
                if (variants[i].startsWith("#"))
                    itemView.findViewById(ids[i]).setVisibility(View.GONE);
                else
                {
                    itemView.findViewById(ids[i]).setVisibility(View.VISIBLE);
                    ((TextView) itemView.findViewById(idsT[i])).setText(variants[i]);
                    ((TextView) itemView.findViewById(idsT[i])).setTypeface(MainActivity.calibriTypeface);
                }

                // Button numbers are 1-based, so the first button answers 1 and its target is
                // targets[0].
                final int ii = i;
                itemView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks are ignored once answered, and nothing happens when
                        // spendEnergy(1) returns false.
                        if (!isFinalized)
                            if (((MainActivity) mBlockManager.mContext).spendEnergy(1))
                            {
                                Answer(ii + 1);
                                ((MainActivity) mBlockManager.mContext).musicManager.PlaySound(MusicManager.CLICK_SND);
                            }
                    }
                });
            }
            else
                itemView.findViewById(ids[i]).setVisibility(View.GONE);
        }
    }

    /**
     * An exact match wins first: key "i_rope" picks "#i_rope". Only when none matches does the
     * first "#i_other_item" choice take any key. Returns false when neither applies, so the caller
     * knows the item was not used here.
     */
    @Override
    public boolean checkKey(String key)
    {
        for (int i = 0; i < answersCount; i++)
        {
            if (variants[i].startsWith("#"))
                if (variants[i].equals("#" + key))
                {
                    Answer(i + 1);
                    return (true);
                }
        }

        for (int i = 0; i < answersCount; i++)
        {
            if (variants[i].equals("#i_other_item"))
            {
                realName = key;
                Answer(i + 1);
                return (true);
            }
        }

        return (false);
    }

    /**
     * id is 1-based. finalize runs first so that isFinalized blocks a second click before the
     * manager moves on.
     */
    private void Answer(int id)
    {
        finalize(id);

        mBlockManager.Answer(rowId, id);
        mBlockManager.GoToBlock(targets[id - 1]);
    }

    /**
     * Only a replayed block that was answered, but whose next block never showed, goes on here.
     */
    @Override
    public void added()
    {
        if (isFinalized)
            mBlockManager.GoToBlock(targets[answer - 1]);
    }

    /**
     * id 0 means a replayed row with no stored answer, so the block stays active.
     */
    @Override
    public void finalize(int id)
    {
        super.finalize(id);

        if (id > 0)
        {
            isFinalized = true;
            answer = id;
            itemView.findViewById(R.id.active).setVisibility(View.GONE);
            itemView.findViewById(R.id.done).setVisibility(View.VISIBLE);

            // An item choice is labelled with the use string plus the item's inventory name in
            // lower case. A plain choice shows its own text.
            if (variants[id - 1].startsWith("#"))
                if (realName == null)
                    ((TextView) itemView.findViewById(R.id.answer)).setText(mBlockManager.mContext.getString(R.string.use) + " " + ((MainActivity) mBlockManager.mContext).GetInventoryName(variants[id - 1]).toLowerCase());
                else
                    ((TextView) itemView.findViewById(R.id.answer)).setText(mBlockManager.mContext.getString(R.string.use) + " " + ((MainActivity) mBlockManager.mContext).GetInventoryName(realName).toLowerCase());
            else
                ((TextView) itemView.findViewById(R.id.answer)).setText(variants[id - 1]);
            ((TextView) itemView.findViewById(R.id.answer)).setTypeface(MainActivity.calibriTypeface);

            // Using an item sets its variable to 0, for example "#i_rope" sets "i_rope", and
            // setVar then removes it from the inventory. finalize also runs on replay, so a used
            // item stays gone after reload.
            if (variants[id - 1].startsWith("#"))
                mBlockManager.setVar(variants[id-1].substring(1), " =", 0);
        }
    }
}
