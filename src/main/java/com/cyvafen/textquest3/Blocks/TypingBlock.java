/*
 * Shows a typing indicator whose image fades from opaque to transparent every 750 ms without end;
 * it has no script row and does nothing when added.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyvafen.textquest3.R;

public class TypingBlock extends BaseBlock {

	
	public TypingBlock ( BlockManager bm ) {
		// No data row backs this block, so the superclass gets null.
		super (bm,null);
		LayoutInflater inflater = (LayoutInflater) mBlockManager.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		itemView = inflater.inflate(R.layout.block_typing, null);
	
        // endless blinking "typing" indicator
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(750); 
        // Each 750 ms fade restarts fully opaque.
        animation.setRepeatCount(Animation.INFINITE);
        itemView.findViewById(R.id.image).startAnimation(animation);
	}

	public void added(){
	}

}
