// Stand-in for the swipe-menu RecyclerView library (com.tubb.smrv, not served by any registry).
package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

/**
 * RecyclerView whose rows (SwipeHorizontalMenuLayout) slide open to show their menu. One row is
 * open at a time: it closes when another opens, when a touch starts outside it (that touch
 * goes to the list, not to the rows) and when the list starts scrolling.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private SwipeHorizontalMenuLayout openRow;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How an opening row moves. */
    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    /** How a closing row moves. */
    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    /** Called by a row that opens; the row open before it closes. */
    void onRowOpened(SwipeHorizontalMenuLayout row) {
        if (openRow != null && openRow != row) {
            openRow.smoothCloseMenu();
        }
        openRow = row;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && openRow != null && openRow.isMenuOpen()
                && !openRow.containsRaw(e.getRawX(), e.getRawY())) {
            openRow.smoothCloseMenu();
            openRow = null;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && openRow != null) {
            openRow.smoothCloseMenu();
            openRow = null;
        }
    }
}
