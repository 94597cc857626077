/*
 * Keeps the ScrollView's content as one vertical LinearLayout of fixed-height TextViews, built by
 * setItems from the items plus offset blank rows at each end. While the wheel scrolls,
 * onScrollChanged recolours the row nearest the middle. On lift or cancel, onTouchEvent starts
 * settleCheck, which polls scrollY until it stops, snaps to a row boundary, and only then updates
 * selectedRow and calls the listener. onMeasure can resize the rows, so itemHeight is the one unit
 * that measuring, snapping, selection and the drawn lines all share. setOffset must come before
 * setItems, and setSeletion after it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannezo.huidu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of text items. It shows offset items above and below the selected one, which
 * sits between two lines in the middle; offset blank rows pad both ends so the first and last
 * items can reach the middle. After the user lets go, the wheel snaps to the nearest item. Rows
 * are 40 dp high, or share out a fixed height that the layout gives the wheel.
 *
 * Indexes: setSeletion and getSeletedIndex count the items from 0; the listener gets the row
 * index, which counts the top blank rows too (the first item is offset).
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Default row height, turned into pixels in the constructor; onMeasure replaces it when the
     * layout fixes the height.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    /**
     * Poll interval of settleCheck: the wheel counts as still once scrollY reads the same twice,
     * 50 ms apart.
     */
    private static final long SETTLE_CHECK_MS = 50;

    private final LinearLayout rowsLayout;
    /** The items with offset blank rows before and after them. */
    private final List<String> rows = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    /** Row index of the selected item. */
    private int selectedRow = 1;
    private OnWheelViewListener listener;
    private final Paint linePaint = new Paint();
    /**
     * ScrollY at the previous poll, seeded on lift so the first poll has something to compare
     * with.
     */
    private int lastScrollY;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                // still moving
                lastScrollY = y;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            // Rounds to the nearest row. With itemHeight 120, y 300 gives index 2 and remainder
            // 60, which is not over half, so the wheel snaps to 240; y 310 gives remainder 70 and
            // snaps to 360.
            int index = y / itemHeight;
            int remainder = y % itemHeight;
            if (remainder > itemHeight / 2) {
                index++;
            }
            // Skipped when already on a boundary, so no extra scroll is started.
            if (remainder != 0) {
                scrollTo(0, index * itemHeight);
            }
            // Scroll index 0 puts the first item, at row offset, in the middle; that is why offset
            // is added.
            int row = index + offset;
            // The listener hears only about a settled row that differs from the previous
            // selection.
            if (row != selectedRow) {
                selectedRow = row;
                refreshRowColors(row);
                if (listener != null) {
                    listener.onSelected(selectedRow, rows.get(selectedRow));
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rowsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(getResources().getColor(R.color.mine_item_seperator2));
        // Line width scales with density: 40 dp rows at 3x are 120 px, which gives 3 px lines, and
        // the width is never under 1.
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40));
        setWillNotDraw(false);
    }

    /**
     * Number of items shown above and below the selected one. Call before setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        // The first item becomes the selection until setSeletion or a scroll changes it.
        selectedRow = offset;
    }

    public void setItems(List<String> items) {
        rows.clear();
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        rows.addAll(items);
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        // Old row views are dropped, so another setItems call rebuilds the wheel; selectedRow is
        // kept as it is.
        rowsLayout.removeAllViews();
        for (String row : rows) {
            TextView text = new TextView(getContext());
            text.setText(row);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Each row gets itemHeight as it stands now; onMeasure overwrites the height when the
            // layout fixes it.
            rowsLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // The row views exist only from this point, so the selected colour can be applied now.
        refreshRowColors(selectedRow);
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the item at position (from 0) and scrolls it into the middle, without telling the
     * listener.
     */
    public void setSeletion(int position) {
        selectedRow = position + offset;
        refreshRowColors(selectedRow);
        // posted: before the first layout the scroll view cannot scroll yet
        post(new Runnable() {
            @Override
            public void run() {
                // Reads selectedRow when the post runs, so a second setSeletion before then wins;
                // scrolling by position * itemHeight puts that item in the middle.
                scrollTo(0, (selectedRow - offset) * itemHeight);
            }
        });
    }

    /** Position of the selected item, from 0. */
    public int getSeletedIndex() {
        return selectedRow - offset;
    }

    public String getSeletedItem() {
        // With an empty list and offset 1, rows holds two blanks and this returns the second
        // blank.
        return rows.get(selectedRow);
    }

    private void refreshRowColors(int centerRow) {
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            TextView text = (TextView) rowsLayout.getChildAt(i);
            // Every row is recoloured, so the cost of each scroll event grows with the item count.
            text.setTextColor(getResources().getColor(i == centerRow ? R.color.normal_black : R.color.dark_gray));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Offset 1 shows 3 rows; with an exact height of 400 px and no padding, each row gets 133
        // px.
        int shownRows = offset * 2 + 1;
        int padding = getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // a fixed height is shared out among the shown rows
            itemHeight = Math.max(1, (MeasureSpec.getSize(heightMeasureSpec) - padding) / shownRows);
            for (int i = 0; i < rowsLayout.getChildCount(); i++) {
                // Editing the params in place is enough because super.onMeasure measures the
                // children right after.
                rowsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
            }
        } else {
            // as tall as the shown rows
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * shownRows + padding, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // the row nearest the middle is drawn as the selected one while scrolling
        int index = (t + itemHeight / 2) / itemHeight;
        // With itemHeight 120 and t 170, (170 + 60) / 120 = 1, so row offset + 1 is highlighted.
        refreshRowColors(index + offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A fling keeps scrolling after the finger lifts, which is why settling is polled
            // rather than done here.
            lastScrollY = getScrollY();
            // Drops any pending poll, so repeated lifts never run two polls at once.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_CHECK_MS);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // the two lines around the middle row stay put while the rows scroll under them
        int top = getScrollY() + getPaddingTop() + itemHeight * offset;
        // The canvas is in content coordinates, so getScrollY is added to keep the lines in one
        // place on screen; offset 1 with 120 px rows puts them 120 and 240 px below the top
        // padding.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
