// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the part both chart views have: their data, description and legend, the tap that selects an entry
// (told to the value-selected listener), the selected entries, and the grow-in animations.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T mData;
    protected final float density;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Legend legend = new Legend();
    /**
     * The description is kept but never drawn in this stub, unlike MPAndroidChart, which draws the
     * description text at the chart's lower right by default.
     */
    private final Description description = new Description();
    /** The selected entries, null when none. */
    protected Highlight[] highlighted;
    /** How far the animations have got: x reveals the points from the left, y grows the values. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener selectionListener;
    private final GestureDetector tapDetector;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        if (data != null) {
            calcMinMax();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Takes in changed data (after its entries changed) and redraws. */
    public void h() {
        if (mData != null) {
            calcMinMax();
        }
        invalidate();
    }

    /** Recomputes what the chart derives from its data; called on new or changed data. */
    protected void calcMinMax() {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Whether a tap selects the entry under it. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Selects these entries (null or empty: none) without telling the listener. */
    public void a(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Reveals the points from left to right over durationMillis. */
    public void a(int durationMillis) {
        animatePhase(durationMillis, new LinearInterpolator(), true);
    }

    /** Grows the values from 0 over durationMillis along the easing curve. */
    public void a(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, easing, false);
    }

    private void animatePhase(int durationMillis, TimeInterpolator interpolator, final boolean xPhase) {
        if (durationMillis <= 0) {
            setPhase(xPhase, 1f);
            return;
        }
        setPhase(xPhase, 0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPhase(xPhase, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setPhase(boolean xPhase, float value) {
        if (xPhase) {
            phaseX = value;
        } else {
            phaseY = value;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        onChartTouch(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    /** Drags and pinches of the chart kind; taps are handled here. */
    protected void onChartTouch(MotionEvent event) {
    }

    /** The entry under the point (px), or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    /** A tap selects the entry under it; a tap on nothing or on the selected entry selects none. */
    private void onTap(float x, float y) {
        if (!highlightPerTap) {
            return;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        Highlight current = highlighted == null ? null : highlighted[0];
        if (h == null || (current != null && current.getX() == h.getX()
                && current.getDataSetIndex() == h.getDataSetIndex())) {
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = new Highlight[]{h};
            if (selectionListener != null) {
                selectionListener.onValueSelected(getEntryForHighlight(h), h);
            }
        }
        invalidate();
    }

    /** Whether the entry at x of the data set is selected. */
    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && h.getX() == x && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    protected float legendHeight(List<Float> formSizes) {
        float max = 0f;
        for (Float size : formSizes) {
            max = Math.max(max, size);
        }
        return legend.getNeededHeight(density, max);
    }

    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors,
                              List<Float> formSizes, List<DashPathEffect> effects) {
        legend.draw(canvas, 0f, getHeight(), density, labels, colors, formSizes, effects);
    }
}
