/*
 * Shows the inventory grid from two parallel lists, item keys and click listeners, that are
 * indexed by grid position. For each position, getView builds a fresh white, centred TextView. Its
 * text comes from the activity's name lookup for the key, and it carries the key as its tag.
 * addItem, removeAt and clear change both lists together and then notify the grid, so position i
 * in one list always matches position i in the other.
 */
package com.cyvafen.textquest3.Adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvafen.textquest3.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The inventory grid. Each item view shows the item's name, carries its key as the tag and calls
 * the listener it was added with.
 */
public class InventoryAdapter extends BaseAdapter
{
    private MainActivity mActivity;
    /**
     * Must stay the same length as listeners. Every mutator changes both lists, so one index
     * serves both.
     */
    private List<String> keys = new ArrayList<>();
    private List<View.OnClickListener> listeners = new ArrayList<>();

    public InventoryAdapter(MainActivity activity)
    {
        mActivity = activity;
    }

    public void addItem(String key, View.OnClickListener listener)
    {
        keys.add(key);
        listeners.add(listener);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws from keys.remove before listeners is touched, so the two
     * lists stay aligned.
     */
    public void removeAt(int position)
    {
        keys.remove(position);
        listeners.remove(position);
        notifyDataSetChanged();
    }

    public void clear()
    {
        keys.clear();
        listeners.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return keys.size();
    }

    @Override
    public Object getItem(int position)
    {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift down after removeAt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored and a new view is built on every call, so a view never keeps a
        // tag or listener from another position.
        TextView item = new TextView(mActivity);
        item.setText(mActivity.GetInventoryName(keys.get(position)));
        item.setTypeface(MainActivity.calibriTypeface);
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER);
        item.setPadding(16, 24, 16, 24);
        item.setTag(keys.get(position));
        item.setOnClickListener(listeners.get(position));
        return item;
    }
}
