/*
 * Makes a GridLayoutManager give HeaderFooterAdapter's header and footer positions the full width.
 * spanCount must match the grid's own span count for those rows to fill it exactly.
 */
package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.GridLayoutManager;

/**
 * In a grid, header and footer views take a whole row; items take one cell.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderFooterAdapter adapter;
    private final int spanCount;

    public HeaderSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
    }
}
