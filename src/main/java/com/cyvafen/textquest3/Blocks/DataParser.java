/*
 * Loads a semicolon-separated quest script from the app assets, picking the file by device region,
 * into an in-memory list of rows kept in file order. prepare must run before getBlockData looks up
 * a row by id or findNext gives the id of the row that follows it.
 */
package com.cyvafen.textquest3.Blocks;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataParser {

	public class BlockText {
		public String[] string;
		public int id,type;
		public BlockText (int id, int type, String [] data){
			string = data.clone();
			this.id = id;
			this.type = type;
		}
	}
	
	private List<BlockText> data = new ArrayList<BlockText>();

	public void prepare(Context c){
		try {
			
			Log.d("txtQuest", "Set locale = " +c.getResources().getConfiguration().locale.getCountry());
			String locale = c.getResources().getConfiguration().locale.getCountry().toLowerCase();
			
			// Russian-speaking regions get the default data file, everyone else the English one
			InputStream is;
			if (locale.equals("ru") || locale.equals("ru_ua") || locale.equals("ua") || locale.equals("kz") || locale.equals("ru_ru") || locale.equals("by") || locale.equals("be_by"))
			     is = c.getAssets().open("data.csv");
			else
				is = c.getAssets().open("data-en.csv");

			
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF8"));
			String str;
			while ((str = in.readLine()) != null) {
				try 
				{
					
					// For the row "5;1;Hello;7", id is 5, type is 1 and string keeps all four
					// fields, so column indexes count from the id; rows without two leading
					// integers are skipped.
					String str_arr[] = str.split(";");
					int id = Integer.parseInt(str_arr[0]);
					int type = Integer.parseInt(str_arr[1]);
					data.add(new BlockText(id,type,str_arr));
				}  
				catch( Exception e ) {}
				
				
			}
			in.close();
		}  
		catch (IOException e) 
		{
		}
	}
	
	public BlockText getBlockData(int id){
		BlockText ret = null;
		// The first match wins when ids repeat, and the result is null if no row matches.
		for (BlockText bt : data){
			if (bt.id == id){
				ret = bt;
				break;
			}
		}
		return ret;
	}
	
	public int findNext(int id){
		int nextid = -1;
		// With ids 10, 20, 30 in that order, findNext(20) is 30, while findNext(30) and any
		// unknown id give -1.
		for (int u=0;u<data.size()-1;u++){
			if (data.get(u).id == id){
				nextid = data.get(u+1).id;
				break;
			}
		}
		return nextid;
	}
	
	
}
