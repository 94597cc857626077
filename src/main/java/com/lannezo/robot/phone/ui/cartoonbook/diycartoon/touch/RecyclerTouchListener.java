/*
 * Turns raw touches on a RecyclerView into item clicks and long presses. Every event goes to a
 * GestureDetectorCompat, whose listener finds the child under the touch point and hands its
 * ViewHolder to onItemClick or onItemLongPress. Both hooks are empty here, for subclasses to
 * override. The listener never intercepts, so the RecyclerView and its children keep handling
 * touches themselves.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TouchGestureListener());
    }

    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    public void onItemLongPress(RecyclerView.ViewHolder vh) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent); // we pass all events to the detector
        // Returning false leaves the gesture to the RecyclerView while the detector still observes
        // it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent); // we pass all events to the detector
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        // Not used
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Touches over gaps between children find no view and are ignored.
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                onItemLongPress(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                onItemClick(vh);
            }
            // Returns true whether or not an item was hit; the detector's result is discarded by
            // the callers above anyway.
            return true;
        }
    }

}
