package com.lannezo.robot.app.util.address;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.util.address.adapter.WheelAdapter;
import com.lannezo.robot.res.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. Item views live in itemsLayout, which is drawn shifted by scrollOffset so
 * that currentItem sits at the vertical center.
 */
public class WheelView extends View {

    // Scrolling
    private WheelScroller scroller;
    private boolean isScrolling;
    // Cyclic
    boolean cyclic = false;
    // Shadows drawing
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /**
     * Packed ARGB ints. The first color lands at the outer edge of both shadows, because the
     * bottom shadow uses BOTTOM_TOP.
     */
    private int[] shadowColors = new int[]{-394759, -2131101191, 15329769};
    // Adapter
    private WheelAdapter viewAdapter;
    private int currentItem = 0;
    // Visible items
    private int visibleItems = 5;
    // Widget background
    private int backgroundRes = R.drawable.wheel_bg;
    // Items layout
    private LinearLayout itemsLayout;

    // Index of the first item in the items layout
    private int firstItem;
    // Item height
    private int itemHeight = 0;
    // Scrolling offset
    private int scrollOffset;
    // Scrolling listeners
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    // Changing listeners
    private List<OnWheelChangeListener> changingListeners = new LinkedList<OnWheelChangeListener>();
    // Recycle
    private RecycleManager recycle = new RecycleManager(this);
    // Draw shadows flag
    private boolean drawShadows = true;
    private List<OnWheelClipListener> clipListeners = new LinkedList<>();


    public WheelView(Context context) {
        super(context);
        initScroller(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    /**
     * Calculates desired height for layout
     *
     * @param layout the source layout
     * @return the desired layout height
     */
    private int getItemsHeight(LinearLayout layout) {
        // Refreshes itemHeight from the first measured child; otherwise the cached value is kept.
        // Example: 40 px items with visibleItems 5 give 200 px.
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        int heightItems = itemHeight * visibleItems;
        heightItems = heightItems - itemHeight * 0 / 50;

        return Math.max(heightItems, getSuggestedMinimumHeight());
    }

    /**
     * Initializes class data
     *
     * @param context the context
     */
    private void initScroller(final Context context) {
        scroller = new WheelScroller(getContext(), scrollerListener);
    }

    /**
     * Draws shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Each shadow spans three item heights, for example 120 px for 40 px items. topShadow is
        // created in measureItems, so drawing depends on a measure pass having run first.
        int height = 3 * getItemHeight();
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);

    }

    /**
     * Scroll the wheel
     *
     * @param offset scrolling offset
     */
    private void scrollOffsetBy(int offset) {
        // A positive offset shows earlier items. Example with 40 px items: offset 90 gives count
        // 2, remainder 10, and a new offset of 10. Offset 70 gives count 1 and remainder 30, which
        // rounds up to count 2 and a new offset of -10.
        scrollOffset += offset;
        int itemHeight = getItemHeight();
        int count = scrollOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        int fixPos = scrollOffset % itemHeight;
        // A remainder of up to half an item is kept as offset; anything larger moves one item
        // further.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount > 0) {

            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }

        // Saved before setCurrentItemAt, because that call resets scrollOffset to 0.
        int offsetPos = scrollOffset;
        if (pos != currentItem) {
            setCurrentItemAt(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollOffset = offsetPos - count * itemHeight;
        // Only a large positive offset is folded back. Example: height 200 and offset 450 give
        // 250.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    /**
     * Draws items
     *
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Top of the current item inside the layout, minus half the spare height, so that the item
        // is centered. Example: current 5, first 3, 40 px items, height 200 gives top = 80 - 80 =
        // 0. The x shift of 10 is half of the 20 px margin.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(10, -top + scrollOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Adds view for item to items layout
     *
     * @param index the item index
     * @param first the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addItem(int index, boolean first) {
        // A null view means there is no adapter or it is empty. Out-of-range indexes still get an
        // empty item view.
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Measures items layout width
     *
     * @param widthSize the width size
     * @param mode      the width measure mode
     * @return the desired layout width
     */
    private int measureItems(int widthSize, int mode) {
        // Also reapplies the background on every measure.
        initShadows();
        int mindigw = 20;
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The first pass uses mode 0 (UNSPECIFIED) to find the natural width of the items.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, 0),
                MeasureSpec.makeMeasureSpec(0, 0));

        int width = itemsLayout.getMeasuredWidth();

        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Reserves the 20 px that layoutItems and the second measure take off the items.
            int desired = width + mindigw;
            // Check against our minimum width
            width = Math.max(desired, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        // The second pass fixes the children to the final width minus that margin.
        itemsLayout.measure(
                MeasureSpec.makeMeasureSpec(width - mindigw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return width;
    }

    /**
     * Draws rect for current value
     *
     * @param canvas the canvas for drawing
     */
    private void drawCenterLines(Canvas canvas) {
        int centerY = getHeight() / 2;
        // Lines sit 0.6 item heights from the center. The integer division runs first: a 41 px
        // item gives 20 * 1.2 = 24.
        int offset = (int) (getItemHeight() / 2 * 1.2);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.mine_item_seperator2));
        paint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - offset, getWidth(), centerY - offset, paint);
        canvas.drawLine(0, centerY + offset, getWidth(), centerY + offset, paint);
    }


    /**
     * Checks whether item index is valid
     *
     * @param index the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isValidItemIndex(int index) {
        // A cyclic wheel accepts any index once the adapter has items.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0 &&
                (cyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Gets view for specified item
     *
     * @param index the item index
     * @return item view or empty view if index is out of bounds
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        View view;
        if (!isValidItemIndex(index)) {
            view = viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        } else {
            // Example with 12 items: -1 becomes 11 and 25 becomes 1.
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            view = viewAdapter.getItem(index, recycle.getItem(), itemsLayout);
        }
        return view;
    }

    /**
     * Initializes shadows drawables
     */
    private void initShadows() {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    shadowColors);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    shadowColors);
        }

        setBackgroundResource(backgroundRes);
    }

    /**
     * Sets layouts width and height
     *
     * @param width  the layout width
     * @param height the layout height
     */
    private void layoutItems(int width, int height) {
        // The items are laid out 20 px narrower than the view, matching measureItems.
        itemsLayout.layout(0, 0, width - 20, height);
    }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items sizes.
     */
    private boolean updateItems() {
        boolean updated = false;
        ItemsRange range = getItemsRange();
        if (itemsLayout != null) {
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }

        if (!updated) {
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range
                    .getCount();
        }

        // If the current first index lies inside the range, earlier items are prepended one by
        // one, stopping at the first failure.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItem(i, true)) {
                    firstItem = i;
                } else {
                    break;
                }
            }
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        // Appends until the child count reaches the range count. If nothing can be added and the
        // layout is empty, the first index moves forward.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;

        return updated;
    }

    /**
     * Rebuilds items
     *
     * @param useCacheView flag for using cache view
     */
    public void rebuildItems(boolean useCacheView) {
        // true drops all cached views and resets the offset. false only recycles the shown views
        // (an empty range) into the cache.
        if (useCacheView) {
            recycle.clearAll();

            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            // cache all items
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }

        invalidate();
    }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items sizes.
     */

    private void layoutIfChanged() {
        // Re-measures and lays out only when the item set changed, not on every frame.
        if (updateItems()) {
            measureItems(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Gets item height
     *
     * @return the item height
     */
    private int getItemHeight() {
        // Once nonzero, the height is kept. The fallback is not cached: 200 / 5 = 40.
        if (itemHeight != 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;

    }

    /**
     * Gets items range
     *
     * @return the items range
     */
    private ItemsRange getItemsRange() {
        // null while no item height is known.
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        // Grows evenly around the current item until the items cover the view. Example: height 200
        // with 40 px items gives count 1, 3, 5, so first = current - 2 and count = 5.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        // One extra item covers the partly shown edge; a positive offset reveals the item above.
        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /**
     * Prepares group items layout and view adapter
     */
    private void prepareItems() {
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {

            createItemsLayout();
        }

        int current = currentItem;

        // Adds visibleItems / 2 items on each side, bottom to top, each inserted at 0. Example: 5
        // visible with current 7 inserts 9 down to 5, giving firstItem 5.
        int maxOffset = (visibleItems / 2);
        for (int i = current + maxOffset; i >= current - maxOffset; i--) {
            if (addItem(i, true)) {
                firstItem = i;
            }
        }
    }

    /**
     * Notifies listeners about starting scrolling
     */
    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners about a clicked item
     */
    protected void notifyClipChanged(int newIndex) {
        for (OnWheelClipListener listener : clipListeners) {
            listener.onClip(this, newIndex);
        }

    }

    /**
     * Notifies listeners about item changed
     */
    protected void notifyItemChanged(int oldValue, int newValue) {
        for (OnWheelChangeListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Notifies listeners about finishing scrolling
     */
    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Gets view adapter
     *
     * @return the view adapter
     */
    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Scrolls the wheel
     *
     * @param delta the scrolling value
     */
    public void scrollItems(int delta, int time) {
        // Subtracts the current offset so the wheel lands aligned. Example: delta 2, 40 px items,
        // offset 10 gives 70.
        int distance = (delta * getItemHeight() - scrollOffset);
        scroller.scroll(distance, time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            layoutIfChanged();
            drawItems(canvas);
            drawCenterLines(canvas);
        }

        if (drawShadows) {
            drawShadows(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthSize, int heightSize) {
        int widthMode = MeasureSpec.getMode(widthSize);
        int heightMode = MeasureSpec.getMode(heightSize);
        int width = MeasureSpec.getSize(widthSize);
        int height = MeasureSpec.getSize(heightSize);

        // Items are prepared first so that the measured width reflects them.
        prepareItems();
        width = measureItems(width, widthMode);

        if (heightMode != MeasureSpec.EXACTLY) {
            int desired = getItemsHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desired, height);
            } else {
                height = desired;
            }
        }

        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or one without an adapter, consumes the event without scrolling.
        if (!isEnabled()) {
            return true;
        }

        if (getViewAdapter() == null) {
            return true;
        }
        int height = getHeight() / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                if (getParent() != null) {

                    // Keeps parent views from taking over a drag.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    // The tap's distance from the center, rounded to the nearest item. Example:
                    // height 200, 40 px items, y 130 gives 30, then 50, then index 1. Taps within
                    // half an item of the center give 0 and are ignored.
                    int pos = (int) event.getY() - height;
                    int dis = pos > 0 ? (pos + getItemHeight() / 2) : (pos - getItemHeight() / 2);
                    int index = dis / getItemHeight();
                    // 处理依旧不能点击的 距离
                    if (index != 0 && isValidItemIndex((currentItem + index))) {
                        notifyClipChanged(currentItem + index);
                        Logger.debug("dev.sample", currentItem + index + " " + "isValidItemIndex");
                    }
                }

                break;
        }

        // Every event still reaches the scroller, taps included.
        return scroller.onTouchEvent(event);
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Sets the view adapter.
     *
     * @param viewAdapter the view adapter
     */
    public void setViewAdapter(WheelAdapter viewAdapter) {
        // Detaches the old adapter so its changes stop rebuilding this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems(true);
    }

    WheelScroller.ScrollerListener scrollerListener = new WheelScroller.ScrollerListener() {
        @Override
        public void onJustify() {
            // Snaps the remaining offset back. A leftover of 1 px or less is left alone.
            if (Math.abs(scrollOffset) > 1) {
                scroller.scroll(scrollOffset, 0);
            }
        }

        @Override
        public void onScroll(int distance) {
            scrollOffsetBy(distance);
            int limit = getHeight();
            // Caps the offset at one view height in either direction and ends the scroll.
            if (scrollOffset > limit || scrollOffset < -limit) {
                scrollOffset = scrollOffset > limit ? limit : -limit;
                // finishing scrolling
                scroller.stopScrolling();
            }
        }

        @Override
        public void onStarted() {
            isScrolling = true;
            notifyScrollingStarted();
        }


        @Override
        public void onFinished() {
            if (isScrolling) {
                notifyScrollingFinished();
                isScrolling = false;
            }

            // The offset is always cleared once scrolling stops.
            scrollOffset = 0;
            invalidate();
        }
    };

    /**
     * Sets count of visible items
     *
     * @param count the visible items count
     */
    public void setVisibleItems(int count) {
        // Nothing is rebuilt here; the new count takes effect at the next measure.
        visibleItems = count;
    }

    /**
     * Gets count of visible items
     *
     * @return the visible items count
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Gets current item.
     *
     * @return the current item
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item, optionally animated. Does nothing when index is out of bounds.
     *
     * @param index   the item index
     * @param animate the animation flag
     */
    public void setCurrentItemAt(int index, boolean animate) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }

        int itemCount = viewAdapter.getItemsCount();
        // Out-of-range indexes wrap when cyclic and are ignored otherwise.
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        if (index != currentItem) {

            if (animate) {
                int itemsToScroll = index - currentItem;
                if (cyclic) {
                    // Takes the shorter way around. Example: 10 items, current 1, index 8: the
                    // direct path is 7, around is 3, so the wheel scrolls -3.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }

                scrollItems(itemsToScroll, 0);
            } else {
                // Without animation, listeners are notified at once and any offset is dropped.
                scrollOffset = 0;
                int old = currentItem;
                currentItem = index;

                notifyItemChanged(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is out of bounds.
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        setCurrentItemAt(index, false);
    }

    /**
     * 循环
     * Tells wheel is cyclic
     *
     * @return true if wheel is cyclic
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Set wheel cyclic flag
     *
     * @param isCyclic the flag to set
     */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        // Keeps the cached views while rebuilding.
        rebuildItems(false);
    }

    /**
     * Add wheel changing listener
     *
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangeListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Set draw shadows flag
     *
     * @param draw set to true if shadow should be visible
     */
    public void setDrawShadows(boolean draw) {
        drawShadows = draw;
    }

    /**
     * Sets wheel drawable background
     *
     * @param resid the resource for background
     */
    public void setWheelBackground(int resid) {
        backgroundRes = resid;
        setBackgroundResource(backgroundRes);
    }

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onChanged keeps the cached views; onInvalidated below drops them.
            WheelView.this.rebuildItems(false);
        }

        @Override
        public void onInvalidated() {
            WheelView.this.rebuildItems(true);
        }
    };

}
