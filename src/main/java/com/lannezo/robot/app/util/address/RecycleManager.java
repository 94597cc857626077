/*
 * Pools the item views a WheelView drops from its LinearLayout. recycleItems removes the views
 * outside a visible ItemsRange and files each one through keep into either the item queue or the
 * empty queue. getItem and getEmptyItem hand views back first in, first out. The queue a view
 * joins depends on the wheel's adapter and cyclic setting at the moment it is kept.
 */
package com.lannezo.robot.app.util.address;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

/**
 * Keeps the item views a WheelView takes off its layout, so they can be handed back to the adapter
 * as convertView. Views of real items and of the empty places past the ends are kept apart.
 */
public class RecycleManager {
    private final WheelView wheel;
    private final LinkedList<View> items = new LinkedList<>();
    private final LinkedList<View> emptyItems = new LinkedList<>();

    public RecycleManager(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Takes every view of layout whose item lies outside range off the layout and keeps it. The
     * views are those of the items firstItem, firstItem + 1, ...; returns the index of the item
     * the first remaining view shows.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        // index tracks the item each child shows. child advances only when a view stays, because
        // removing at child moves the next view into that slot.
        int index = firstItem;
        int child = 0;
        while (child < layout.getChildCount()) {
            if (range.contains(index)) {
                child++;
            } else {
                keep(layout.getChildAt(child), index);
                layout.removeViewAt(child);
                // Only removals at the front move the first shown item. For example, with
                // firstItem 3 and range 5 to 9, items 3 and 4 are both removed at child 0, so 5 is
                // returned.
                if (child == 0) {
                    firstItem++;
                }
            }
            index++;
        }
        return firstItem;
    }

    private void keep(View view, int index) {
        int count = wheel.getViewAdapter() == null ? 0 : wheel.getViewAdapter().getItemsCount();
        // On a non-cyclic wheel, a view past the adapter's ends was an empty row. A cyclic wheel
        // keeps every view as an item. Without an adapter the count is 0, so a non-cyclic wheel
        // files every view as empty.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            emptyItems.add(view);
        } else {
            items.add(view);
        }
    }

    /**
     * A kept item view, or null when none is left.
     */
    public View getItem() {
        return items.poll();
    }

    /**
     * A kept empty view, or null when none is left.
     */
    public View getEmptyItem() {
        return emptyItems.poll();
    }

    public void clearAll() {
        items.clear();
        emptyItems.clear();
    }
}
