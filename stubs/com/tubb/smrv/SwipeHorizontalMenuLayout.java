// Stand-in for the swipe-menu RecyclerView library's row layout (com.tubb.smrv, not served by any registry).
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A row that slides left to show its menu. Its content is the child with id smContentView and its
 * menu the child with id smMenuView (else the first and second child); the menu lies to the right
 * of the content, as wide as it measures. A drag opens or closes it (past half the menu it opens);
 * a tap on the content of an open row closes it. It closes at once when taken off the window, so
 * a recycled row comes back closed.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {

    private static final int DURATION = 300;

    private final int touchSlop;
    private View contentView;
    private View menuView;
    private Scroller scroller;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = childWithIdName("smContentView");
        menuView = childWithIdName("smMenuView");
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (menuView == null && getChildCount() > 1) {
            menuView = getChildAt(getChildAt(0) == contentView ? 1 : 0);
        }
    }

    private View childWithIdName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (menuView != null) {
            // The menu is as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuView != null) {
            int width = right - left;
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void smoothOpenMenu() {
        SwipeMenuRecyclerView list = findList();
        scrollWith(list == null ? null : list.getOpenInterpolator(), menuWidth());
        if (list != null) {
            list.onRowOpened(this);
        }
    }

    public void smoothCloseMenu() {
        SwipeMenuRecyclerView list = findList();
        scrollWith(list == null ? null : list.getCloseInterpolator(), 0);
    }

    private void scrollWith(Interpolator interpolator, int toX) {
        scroller.abortAnimation();
        scroller = new Scroller(getContext(), interpolator);
        scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /** Whether the screen point lies inside this row. */
    boolean containsRaw(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + getWidth()
                && rawY >= location[1] && rawY < location[1] + getHeight();
    }

    private SwipeMenuRecyclerView findList() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof SwipeMenuRecyclerView)) {
            parent = parent.getParent();
        }
        return (SwipeMenuRecyclerView) parent;
    }

    private boolean onContent(float x) {
        return x < getWidth() - getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // On an open row a touch on the content is this row's: a tap closes it.
                return isMenuOpen() && onContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(ev)) {
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (isMenuOpen()) {
                    smoothCloseMenu();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging || isMenuOpen()) {
                    settle();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        if (getScrollX() > menuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.abortAnimation();
        scrollTo(0, 0);
    }
}
