/*
 * Builds an italic view for a narrative text row. Once added, it may trigger a video ad or the
 * next part, then jumps to the linked block or ends the game.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvafen.textquest3.MainActivity;
import com.cyvafen.textquest3.R;

public class TextBlock extends BaseBlock {

	
	private String text = "";
	private int link = 0;
	private int action = 0;
	
	public TextBlock ( BlockManager bm, DataParser.BlockText bt ) {
		super (bm,bt);
		text = bt.string[BlockManager.COL_TEXT];
		delay = 1000;
		try {
			link = Integer.parseInt(bt.string[BlockManager.COL_LINK1]);
		} 
		catch (Exception e1) {
		}
		try {
			// Column 3 holds the action code; a missing or non-numeric value leaves it 0.
			action = Integer.parseInt(bt.string[3]);
		} 
		catch (Exception e1) {
		}
		
		
		
		LayoutInflater inflater = (LayoutInflater) mBlockManager.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		itemView = inflater.inflate(R.layout.block_text, null);
		itemView.findViewById(R.id.question).setVisibility(View.VISIBLE);
		((TextView)itemView.findViewById(R.id.question)).setText(text);
		((TextView)itemView.findViewById(R.id.question)).setTypeface(MainActivity.calibriItalicTypeface);
		
	}
	
	
	public void added(){
		// Action 1 shows a video ad and action 2 starts the next part; the jump below runs
		// afterwards in every case.
		switch (action){
		case 1:
			((MainActivity)mBlockManager.mContext).ShowVideoAd();
			break;
		case 2:
			((MainActivity)mBlockManager.mContext).GoNextPart();
			break;
		default:
			break;
		}
		
		
		// Unlike QuestionBlock, a link of 0 here ends the game.
		if (link == 0){
			mBlockManager.FinishGame();
		}
		else {
			mBlockManager.GoToBlock(link);
		}
	}

}
