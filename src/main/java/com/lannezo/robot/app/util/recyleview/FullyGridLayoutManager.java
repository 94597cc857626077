/*
 * Replaces auto-measuring with its own height pass. onMeasure groups positions into rows by span
 * size, measures each item through measureItemHeight, and sums the tallest item of each row.
 * onLayoutCompleted requests a new layout when the item count has changed since the last measure.
 * measuredItems is the state the two share, and decorInsets is a scratch Rect reused for every
 * item.
 */
package com.lannezo.robot.app.util.recyleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical grid that, unless its height is fixed, takes the height of all its rows, so that a
 * list inside a scroll view shows every item instead of a scrolled window of them.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private final Rect decorInsets = new Rect();
    private int measuredItems = -1;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Off, so that RecyclerView takes the size from onMeasure below.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int itemCount = state.getItemCount();
        measuredItems = itemCount;
        // An exact height, a horizontal grid or an empty list is measured by GridLayoutManager as
        // usual.
        if (heightMode == View.MeasureSpec.EXACTLY || getOrientation() != VERTICAL || itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        // For example, 1080 wide with 20 padding on each side and 4 spans gives cells 260 wide.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;

        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int usedSpans = 0;
        for (int position = 0; position < itemCount; position++) {
            int spanSize = Math.min(getSpanSizeLookup().getSpanSize(position), spanCount);
            // For example, with 3 spans and sizes 1, 2, 1, the first two fill a row (1 + 2 = 3),
            // and the third starts the next because 3 + 1 > 3. Span sizes above spanCount were
            // capped above, so one item fills at most one row.
            if (usedSpans + spanSize > spanCount) {
                // this item opens a new row
                height += rowHeight;
                rowHeight = 0;
                usedSpans = 0;
            }
            // A row is as tall as its tallest item, each measured at the width of the cells it
            // spans.
            rowHeight = Math.max(rowHeight, measureItemHeight(recycler, position, cellWidth * spanSize));
            usedSpans += spanSize;
        }
        // The loop adds a row's height only when the next row starts, so the last row is added
        // here.
        height += rowHeight;

        if (heightMode == View.MeasureSpec.AT_MOST) {
            // AT_MOST caps the total at the parent's limit; UNSPECIFIED keeps the full height.
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A fixed-size list is measured with the item count of its last layout, so the first measure
     * counts no items; once a layout has counted them, it is measured again.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (state.getItemCount() != measuredItems) {
            measuredItems = state.getItemCount();
            // Posted rather than called, so the new layout happens after the current pass.
            // measuredItems is updated first, so the next layout with the same count posts
            // nothing.
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Height of the item at position, margins and decorations included, when it is width pixels
     * wide.
     */
    private int measureItemHeight(RecyclerView.Recycler recycler, int position, int width) {
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        calculateItemDecorationsForChild(view, decorInsets);
        int horizontal = lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
        int vertical = lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
        // Margins and decoration insets come out of the cell width, and the view gets exactly the
        // rest.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontal), View.MeasureSpec.EXACTLY);
        // A fixed layout height is used as it is; otherwise the view takes the height its content
        // needs.
        int childHeightSpec = lp.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
        int height = view.getMeasuredHeight() + vertical;
        // Handed back to the recycler so the layout pass can reuse it.
        recycler.recycleView(view);
        return height;
    }
}
