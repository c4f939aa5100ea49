/*
 * Builds the view for a question row, showing either its text or, when the text names an image, a
 * picture looked up through the BlockManager. When the block is added it moves on, either to the
 * next row or to the block whose id is in the link column.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvafen.textquest3.MainActivity;
import com.cyvafen.textquest3.R;

public class QuestionBlock extends BaseBlock {

	
	private String text = "";
	private int link = 0;
	
	public QuestionBlock ( BlockManager bm, DataParser.BlockText bt ) {
		super (bm,bt);
		text = bt.string[BlockManager.COL_TEXT];
		delay = 1000;
		try {
			// A missing or non-numeric link column leaves link at 0, which means go to the next row.
			link = Integer.parseInt(bt.string[BlockManager.COL_LINK1]);
		} 
		catch (Exception e1) {
		}
		
		
		
		LayoutInflater inflater = (LayoutInflater) mBlockManager.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		itemView = inflater.inflate(R.layout.block_question, null);
		// Text such as "image_12" becomes 12 for getImageId; if parsing fails or no id above 0
		// comes back, both views stay invisible.
		if (text.startsWith("image_")){
			itemView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
			itemView.findViewById(R.id.question).setVisibility(View.INVISIBLE);
			try {
			int img = bm.getImageId(Integer.parseInt(text.substring(6)));
			if (img > 0){
				Log.d("txtQuest", "image id = "+ img);
				((ImageView)itemView.findViewById(R.id.image)).setImageResource(img);
				itemView.findViewById(R.id.image).setVisibility(View.VISIBLE);
			}
			}
			catch (Exception e) {}
		} else {
			itemView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
			itemView.findViewById(R.id.question).setVisibility(View.VISIBLE);
			((TextView)itemView.findViewById(R.id.question)).setText(text);
			((TextView)itemView.findViewById(R.id.question)).setTypeface(MainActivity.calibriTypeface);
		}
		
	}
	
	
	/**
	 * A link of 7, for example, jumps straight to block 7.
	 */
	public void added(){
		if (link == 0){
			mBlockManager.GoNext();
		}
		else {
			mBlockManager.GoToBlock(link);
		}
	}

}
