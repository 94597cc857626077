/*
 * A horizontal scroll strip that builds its children from an android.widget.Adapter and reports
 * which child was tapped. The first child must be a ViewGroup; fillChildren clears it and adds one
 * view per adapter item, and the DataSetObserver registered in setAdapter runs it again whenever
 * the data changes. Touches go to an internal listener that feeds a GestureDetector. On a single
 * tap, it works out an index from the tap's raw x and the scroll offset, passes it to the
 * selection listener, and, unless snapping is off, scrolls so a child lines up with a child-width
 * boundary. A touch listener set from outside is kept in a field and called after the detector,
 * not installed in place of it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import com.lannezo.util.Logger;

public class HorizontalPickerView extends HorizontalScrollView {

    private GestureDetector gestureDetector;
    private Adapter adapter;
    String tag = HorizontalPickerView.class.getSimpleName();
    private OnTouchListener touchListener;

    public interface OnSelectedListener {
        void onSelected(int index);
    }

    private OnSelectedListener selectedListener;

    public HorizontalPickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Each getView call passes null as the recycled view, so every refill inflates or creates
     * fresh children. If the adapter throws, the error is logged, and the views added before it
     * stay in place.
     */
    private void fillChildren() {
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                viewGroup.addView(adapter.getView(i, null, viewGroup));
            }
        } catch (Exception ex) {
            Logger.error("HorizontalPickerView", "has a error ...." + ex);
        }


    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private DataSetObserver dataSetObserver;

    /**
     * Every constructor calls init, so the data observer and the internal touch listener exist
     * before setAdapter or any touch can arrive.
     */
    void init() {
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                fillChildren();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ((ViewGroup) getChildAt(0)).removeAllViews();
            }
        };
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                Logger.debug(tag, "onDown ");
                return false;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                Logger.debug(tag, "onFling");
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                Logger.debug(tag, "onLongPress");
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                Logger.debug(tag, "onscroll");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
                Logger.debug(tag, "onSingleTapUp ");
            }

            // Every child is assumed to share the first child's width; all index and snap
            // arithmetic divides by that width.
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                Logger.debug(tag, "onSingleTapUp  pressMove" + snapEnabled);
                final ViewGroup container = (ViewGroup) getChildAt(0);
                if (container == null || container.getChildCount() == 0) {
                    return false;
                }
                final int childWidth = container.getChildAt(0).getWidth();
                List<View> views = new ArrayList<>();
                final int childCount = ((ViewGroup) getChildAt(0)).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    views.add(((ViewGroup) getChildAt(0)).getChildAt(i));
                }

                // x is the distance from the current scroll position to the next child boundary.
                // Example: childWidth 100, scrollX 250 gives remainder 50 and x 50, while scrollX
                // 300 gives x 0.
                int x = getScrollX() % childWidth != 0 ? childWidth - (getScrollX() % childWidth) : 0;
                // Tap index counted from the first boundary after the scroll position. With x 50
                // and rawX 180, (180-50)/100 truncates to 1, and a rawX of 30 gives -0.2, which
                // also truncates to 0.
                int position = (int) ((motionEvent.getRawX() - x) / childWidth);
                if(selectedListener!=null){
                    // The reported index counts from the start of the content. With rawX 180 and
                    // scrollX 250, 430/100 becomes index 4. It is sent before the snap check, so
                    // listeners hear about taps even when snapping is disabled.
                    int onSelectPosition = (int) ((motionEvent.getRawX()+getScrollX()) / (float) childWidth);
                    selectedListener.onSelected(onSelectPosition);
                }
                if (!snapEnabled) {
                    return false;
                }
                // In the 0 case the scroll moves forward by x when the tap lies past the boundary,
                // and back by x-childWidth otherwise. For example, rawX 30 with x 50 scrolls by
                // -50, to the previous boundary.
                if (position == 0) {
                    if (x < motionEvent.getRawX()) {
                        smoothScrollBy(x, 0);
                    } else {
                        smoothScrollBy(x - childWidth, 0);
                    }
                } else {
                    // With x 50, childWidth 100 and position 1, this scrolls by 150, which puts
                    // the scroll position on a child boundary.
                    smoothScrollBy(x + (childWidth * position),0);

                }
                return true;
            }
        });
        // super is called here because this class's own setOnTouchListener only stores the
        // listener. The detector always sees the event first, and an outside listener, when set,
        // supplies the return value in place of the detector's.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.debug(tag, "onTouch");
                boolean result = gestureDetector.onTouchEvent(motionEvent);
                if(touchListener==null){
                    return result;
                }
                return touchListener.onTouch(view,motionEvent);

            }
        });

    }

    /**
     * Turns off snapping to a child on tap; the selection listener is still notified.
     */
    boolean snapEnabled = true;

    public void disableSnap() {
        snapEnabled = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Unregisters the observer from the previous adapter so that only the current one can trigger
     * refills, then fills at once. A null adapter is not accepted, because registerDataSetObserver
     * is called on it.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        fillChildren();

    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }


    /**
     * Keeps the caller's listener for the internal touch listener to call after the gesture
     * detector. Because the internal one stays installed, tap selection and snapping keep working
     * when an outside listener is set.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }
}
