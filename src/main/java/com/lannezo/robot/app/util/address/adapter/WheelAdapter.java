/*
 * The contract a WheelView reads its rows from: a count, a view for each real index, and a filler
 * view for places past the ends. RecycleManager uses getItemsCount to choose the queue for each
 * dropped view.
 */
package com.lannezo.robot.app.util.address.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView. convertView is a recycled view to reuse, or null. The wheel registers an
 * observer: onChanged rebuilds its items keeping the recycled views, onInvalidated drops them.
 */
public interface WheelAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view shown past either end of a wheel that does not wrap around.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
