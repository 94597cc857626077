/*
 * Keeps the given list as it is and answers count, item and id from it. getView inflates the
 * layout only when ListView offers no view to recycle, then always passes the view through
 * getItemView, so subclasses must fill every field each time.
 */
package com.lannezo.robot.phone.ui.cartoonbook.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose item views are inflated from one layout. Subclasses fill a view in
 * getItemView: it gets a fresh inflated view, or a used one handed back for reuse.
 */
public abstract class InflatingListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int layoutRes;

    public InflatingListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem still needs a real list.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        return getItemView(position, view);
    }

    /**
     * Fills itemView, an instance of the adapter's layout, for the item at position and returns
     * the view to show.
     */
    @NonNull
    public abstract View getItemView(int position, View itemView);
}
