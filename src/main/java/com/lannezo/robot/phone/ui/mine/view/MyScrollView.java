/*
 * dispatchTouchEvent feeds every touch to a GestureDetector before the normal scrolling. On a
 * single tap, findNode converts the point into content coordinates and returns the first visible
 * child whose hit rectangle contains it. That index goes to the filter only when both the filter
 * and the age have been set. The tap still reaches the nodes and the scroll view as usual.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll view over the course tree. The children of its content are the tree's nodes, in order;
 * a tap on node i is handed to the filter set with setOnclick as accept(i). Taps reach the filter
 * only once the baby's age is known (setAge), since the filter decides by age.
 */
public class MyScrollView extends ScrollView {
    private IntFilter filter;
    private String age;
    private final GestureDetector tapDetector;
    private final Rect nodeBounds = new Rect();

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int node = findNode((int) e.getX(), (int) e.getY());
                // A tap that comes before setOnclick and setAge have both run is dropped, not
                // queued.
                if (node >= 0 && filter != null && age != null) {
                    filter.accept(node);
                }
                // The return value makes no difference, because dispatchTouchEvent ignores the
                // detector's result.
                return false;
            }
        });
    }

    public void setOnclick(IntFilter filter) {
        this.filter = filter;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Index of the node under the point (x, y) of this view, or -1.
     */
    private int findNode(int x, int y) {
        // A ScrollView holds a single child; if it is not a ViewGroup, there are no nodes to hit.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        // content coordinates: shift by the scroll and by the content's own position
        int cx = x + getScrollX() - content.getLeft();
        int cy = y + getScrollY() - content.getTop();
        for (int i = 0; i < content.getChildCount(); i++) {
            View node = content.getChildAt(i);
            // Hidden and gone nodes are skipped but still counted, so i stays the child's position
            // in the content.
            if (node.getVisibility() != VISIBLE) {
                continue;
            }
            node.getHitRect(nodeBounds);
            if (nodeBounds.contains(cx, cy)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the detector watches every touch, whether the nodes or the scroll view handle it
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
