/*
 * Holds ready-made block views and returns each one unchanged from getView, so the list shows
 * exactly the views added, in the order they were added.
 */
package com.cyvafen.textquest3.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The story list: the views of the shown blocks, in the order they were added.
 */
public class MessagesAdapter extends BaseAdapter
{
    private List<View> items = new ArrayList<>();

    public void addItem(View view)
    {
        // Unlike removeLast and clear, adding does not notify the list. The new view appears when
        // a later change or the caller triggers a refresh.
        items.add(view);
    }

    public void removeLast()
    {
        // On an empty list nothing is removed, but the list is still notified.
        if (items.size() > 0)
            items.remove(items.size() - 1);
        notifyDataSetChanged();
    }

    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return items.get(position);
    }
}
