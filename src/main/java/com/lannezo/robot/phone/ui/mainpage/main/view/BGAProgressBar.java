/*
 * Keeps ProgressBar's progress and max values but draws them itself, using two paints built once
 * in the constructor. Measuring forces a square. Each draw strokes a full track circle inside the
 * padding and then the progress arc over it. setReachedColor changes only the arc paint and asks
 * for a redraw.
 */
package com.lannezo.robot.phone.ui.mainpage.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.lannezo.huidu.R;

/**
 * Progress ring: a grey circle with an arc over it that sweeps clockwise from the top, progress /
 * max of the way round. The screens put the value itself in a TextView at its centre.
 */
public class BGAProgressBar extends ProgressBar {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public BGAProgressBar(Context context) {
        this(context, null);
    }

    public BGAProgressBar(Context context, AttributeSet attrs) {
        // the horizontal style is determinate (max 100 unless the layout says otherwise); the
        // plain ProgressBar style only spins and ignores setProgress
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Both strokes are 8 dp, converted to pixels for the screen density; for example, 16 px at
        // density 2.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(getResources().getColor(R.color.mine_item_seperator2));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Round caps add a half-circle at each end of the arc, so a short arc still shows as a
        // rounded dash.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.titlebar_bg));
    }

    /**
     * Colour of the arc that shows the progress.
     */
    public void setReachedColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // a ring is square: the smaller side wins
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // When one side measured 0, the ring takes the other side instead of collapsing to 0 by 0.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting the oval by half the stroke keeps
        // the whole ring inside the padding.
        float half = arcPaint.getStrokeWidth() / 2;
        ringBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
        int max = getMax();
        // Nothing is drawn for progress 0, and max 0 is skipped so the sweep never divides by
        // zero.
        if (max > 0 && getProgress() > 0) {
            // Progress above max is clamped to a full circle. Example: progress 30 of max 120
            // sweeps 360 * 30 / 120 = 90 degrees, from the top to the right-hand side.
            float sweep = 360f * Math.min(getProgress(), max) / max;
            canvas.drawArc(ringBounds, -90, sweep, false, arcPaint);
        }
    }
}
