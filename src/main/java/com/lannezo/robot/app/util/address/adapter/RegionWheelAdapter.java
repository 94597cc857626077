/*
 * Turns a list of Region objects into TextView rows for a WheelView. getItemsCount and getItem
 * read the list, and getEmptyItem supplies blank rows. Both row methods go through rowView, which
 * reuses a recycled TextView or builds a styled one. setTextSize takes effect on rows built or
 * reused after the call.
 */
package com.lannezo.robot.app.util.address.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.util.address.model.Region;

import java.util.List;

/**
 * Shows the names of a list of regions as the rows of an address WheelView. The province, city
 * and district wheels each take one of its subclasses.
 */
public abstract class RegionWheelAdapter implements WheelAdapter {
    private static final int ROW_PADDING_DP = 8;

    private final Context context;
    private final List<Region> regions;
    private int textSize = 15;

    protected RegionWheelAdapter(Context context, List<Region> regions) {
        this.context = context;
        this.regions = regions;
    }

    /**
     * Text size of the rows, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so the wheel shows no items.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView row = rowView(convertView);
        // index must lie between 0 and getItemsCount() - 1; the list's get throws otherwise.
        row.setText(regions.get(index).getName());
        return row;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView row = rowView(convertView);
        row.setText("");
        return row;
    }

    /**
     * convertView when it is a row of this adapter's kind, else a new one. Empty rows have the
     * same size as filled ones, so the wheel's rows all have one height.
     */
    private TextView rowView(View convertView) {
        TextView row;
        // Any TextView is reused as it is. Padding, gravity and color are set only on rows created
        // here.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            // 8 dp converted to pixels for this screen and truncated; at density 2 it is 16.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP,
                    context.getResources().getDisplayMetrics());
            row.setPadding(0, padding, 0, padding);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextColor(context.getResources().getColor(R.color.normal_black));
        }
        // Set on reused rows too, so a changed text size reaches rows recycled from before the
        // change.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return row;
    }

    // The rows never change: the screen sets a new adapter for new regions, so there is nothing
    // to tell an observer.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
