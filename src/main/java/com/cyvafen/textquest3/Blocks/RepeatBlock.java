/*
 * Builds the end-of-run panel with four buttons: restart, video checkpoint, share, and community.
 * Each button hides itself when tapped, asks MainActivity to carry out its action, then reports it
 * through TrackEvent. The block carries no script row and does nothing when added, so the chain of
 * blocks stops here.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvafen.textquest3.MainActivity;
import com.cyvafen.textquest3.R;

public class RepeatBlock extends BaseBlock {
	
	/**
	 * mBlockManager.mContext must be a MainActivity, since every click handler casts it to one.
	 */
	public RepeatBlock ( BlockManager bm ) {
		// No data row backs this block, so the superclass gets null.
		super (bm,null);
		LayoutInflater inflater = (LayoutInflater) mBlockManager.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		itemView = inflater.inflate(R.layout.block_repeat, null);
		
		itemView.findViewById(R.id.btn_repeat).setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.btn_repeat).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the button first means each option can be used only once per panel.
				v.setVisibility(View.INVISIBLE);
				((MainActivity)mBlockManager.mContext).RestartGame();
				((MainActivity)mBlockManager.mContext).TrackEvent("Progress", "Death", "Restart", 1L);
			}
		});
		
		itemView.findViewById(R.id.btn_load).setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.btn_load).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.INVISIBLE);
				((MainActivity)mBlockManager.mContext).VideoCheckPoint();
				((MainActivity)mBlockManager.mContext).TrackEvent("Progress", "Death", "VideoAd", 1L);
			}
		});
		
		itemView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.btn_share).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.INVISIBLE);
				((MainActivity)mBlockManager.mContext).Share(R.drawable.splash);
				((MainActivity)mBlockManager.mContext).TrackEvent("Progress", "Death", "Share", 1L);
			}
		});
		
		itemView.findViewById(R.id.btn_community).setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.btn_community).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.INVISIBLE);
				((MainActivity)mBlockManager.mContext).goCommunity();
				((MainActivity)mBlockManager.mContext).TrackEvent("Progress", "Community", "Go", 1L);
			}
		});
	}

	public void added(){
	}

}
