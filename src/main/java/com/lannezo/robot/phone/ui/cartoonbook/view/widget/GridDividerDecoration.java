/*
 * Works out, for each child, how wide a right line and a bottom line it gets, from its span index,
 * its span size and the grid's span count. getItemOffsets reserves that room around each item and
 * onDraw paints the same rectangles into it, so the two stay in step only through lineSizes.
 * Outside a GridLayoutManager, every item counts as a one-span row.
 */
package com.lannezo.robot.phone.ui.cartoonbook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.lannezo.huidu.R;

/**
 * 1 dp lines between the cells of a grid: below every cell and right of every cell that does not
 * end its row. With skipFullRows, an item that spans the whole row (a header or footer) gets none.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dividerSize;
    private final boolean skipFullRows;

    public GridDividerDecoration(Context context, boolean skipFullRows) {
        this.skipFullRows = skipFullRows;
        // 1 dp rounded down to pixels, but at least 1 px even on low-density screens.
        dividerSize = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        paint.setColor(context.getResources().getColor(R.color.mine_item_seperator2));
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /**
     * {right, bottom} line sizes for child: right is 0 in the last column, both are 0 for a
     * skipped full row.
     */
    private int[] lineSizes(View child, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int spanIndex = 0;
        int spanSize = 1;
        if (child.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        // In a 3-span grid, a header of span size 3 gets no lines at all.
        if (skipFullRows && spanSize >= spanCount) {
            return new int[]{0, 0};
        }
        // With 3 spans, the cell at span 2 ends the row (2 + 1 >= 3) and gets no right line; cells
        // at spans 0 and 1 get dividerSize.
        int right = spanIndex + spanSize >= spanCount ? 0 : dividerSize;
        return new int[]{right, dividerSize};
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int[] sizes = lineSizes(view, parent);
        // Left and top stay 0: each cell draws only its right and bottom line, so neighbouring
        // cells never draw the same line twice.
        outRect.set(0, 0, sizes[0], sizes[1]);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int[] sizes = lineSizes(child, parent);
            // Margins are included so the lines run along the item's full laid-out box.
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (sizes[0] > 0) {
                // Extends down by the bottom size as well, filling the corner where the right and
                // bottom lines meet.
                canvas.drawRect(right, top, right + sizes[0], bottom + sizes[1], paint);
            }
            if (sizes[1] > 0) {
                canvas.drawRect(left, bottom, right, bottom + sizes[1], paint);
            }
        }
    }
}
