// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// a pie chart: its entries' shares drawn as slices in their colours, with their labels and values, a hole
// with a centre text, and the selected slice moved out. A tap selects the slice under it; with rotation on,
// a drag turns the pie and a fling slows down by the friction coefficient.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pie's settings and draws only the first data set: each frame lays out the circle, then
 * draws the slices (sized by phaseY), the hole, the slice texts, the centre text and a legend of
 * every entry. A tap picks a slice by its angle, and a drag turns the pie, with a fling slowing
 * down frame by frame.
 */
public class PieChart extends Chart<PieData> {
    private static final float ENTRY_LABEL_SIZE = 13f;

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];

    // Geometry of the last layout.
    private float centerX;
    private float centerY;
    private float radius;

    // Rotation by touch.
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean rotating;
    private float lastAngle;
    private long lastTime;
    private float angularVelocity;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Goes on turning after a fling, slower each frame. */
    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long dt = now - lastTime;
            lastTime = now;
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle += angularVelocity * dt;
            invalidate();
            if (Math.abs(angularVelocity) >= 0.001f) {
                postOnAnimation(this);
            }
        }
    };

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether the values are written as percents of the sum. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Base size (dp) of the centre text; its spans scale it. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setDrawHoleEnabled(boolean draw) {
        drawHole = draw;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Colour of the see-through ring around the hole. */
    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Outer radius of the see-through ring in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Whether the entries' labels are written on their slices. */
    public void setDrawSliceText(boolean draw) {
        drawSliceText = draw;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        // The angle is stored as given and never wrapped here, while the library keeps it reduced
        // to 0..360. Drawing and hit-testing only use it modulo 360, so they still agree.
        rotationAngle = angle;
        invalidate();
    }

    /** Whether a drag turns the pie. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** How much of its speed a flung pie keeps from frame to frame (0: stops at once). */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    /** Extra space (dp) around the pie. */
    public void c(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    private PieDataSet dataSet() {
        return mData == null || mData.d() == 0 ? null : mData.a(0);
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int k = 0; k < set.getEntryCount(); k++) {
            sum += Math.abs(set.getEntryForIndex(k).getY());
        }
        return sum;
    }

    /** Sweep (degrees) of each slice, as far as the animation has got. */
    private float[] sweeps(PieDataSet set) {
        float sum = total(set);
        float[] sweeps = new float[set.getEntryCount()];
        for (int k = 0; k < sweeps.length; k++) {
            sweeps[k] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(k).getY()) / sum * 360f * phaseY;
        }
        return sweeps;
    }

    private void layoutPie(PieDataSet set, List<Float> formSizes) {
        viewPortHandler.setDimens(getWidth(), getHeight(), extraOffsets[0] * density, extraOffsets[1] * density,
                extraOffsets[2] * density, extraOffsets[3] * density + legendHeight(formSizes));
        RectF c = viewPortHandler.getContentRect();
        centerX = c.centerX();
        centerY = c.centerY();
        radius = Math.max(0f, Math.min(c.width(), c.height()) / 2f - set.getSelectionShift() * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
        if (set == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Float> formSizes = new ArrayList<>();
        List<DashPathEffect> effects = new ArrayList<>();
        for (int k = 0; k < set.getEntryCount(); k++) {
            labels.add(set.getEntryForIndex(k).getLabel());
            colors.add(set.getColor(k));
            formSizes.add(set.getFormSize());
            effects.add(null);
        }
        layoutPie(set, formSizes);
        drawSlices(canvas, set);
        drawHole(canvas);
        drawSliceTexts(canvas, set);
        drawCenterText(canvas);
        drawLegend(canvas, labels, colors, formSizes, effects);
    }

    private void drawSlices(Canvas canvas, PieDataSet set) {
        float[] sweeps = sweeps(set);
        int visible = 0;
        for (float s : sweeps) {
            if (s > 0f) {
                visible++;
            }
        }
        float gapAngle = visible > 1 && radius > 0f
                ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
        float shift = set.getSelectionShift() * density;
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int k = 0; k < sweeps.length; k++) {
            float sweep = sweeps[k];
            if (sweep > 0f) {
                float dx = 0f;
                float dy = 0f;
                if (isHighlighted(k, 0)) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    dx = (float) Math.cos(mid) * shift;
                    dy = (float) Math.sin(mid) * shift;
                }
                paint.setColor(set.getColor(k));
                if (visible == 1 && sweep >= 359.99f) {
                    canvas.drawCircle(centerX + dx, centerY + dy, radius, paint);
                } else if (sweep - gapAngle > 0f) {
                    RectF oval = new RectF(centerX - radius + dx, centerY - radius + dy,
                            centerX + radius + dx, centerY + radius + dy);
                    canvas.drawArc(oval, angle + gapAngle / 2f, sweep - gapAngle, true, paint);
                }
            }
            angle += sweep;
        }
    }

    private void drawHole(Canvas canvas) {
        if (!drawHole) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
        }
        paint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
    }

    /** Values and labels in the middle of their slices' ring. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set) {
        boolean values = set.isDrawValuesEnabled();
        if (!values && !drawSliceText) {
            return;
        }
        float[] sweeps = sweeps(set);
        float sum = total(set);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float textRadius = drawHole ? (inner + radius) / 2f : radius * 0.6f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int k = 0; k < sweeps.length; k++) {
            float sweep = sweeps[k];
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = centerX + (float) Math.cos(mid) * textRadius;
                float y = centerY + (float) Math.sin(mid) * textRadius;
                PieEntry e = set.getEntryForIndex(k);
                String label = drawSliceText ? e.getLabel() : null;
                boolean hasLabel = label != null && label.length() > 0;
                if (values) {
                    float value = usePercentValues && sum != 0f ? Math.abs(e.getY()) / sum * 100f : e.getY();
                    textPaint.setTextSize(set.getValueTextSize() * density);
                    textPaint.setColor(set.getValueTextColor());
                    String text = set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler);
                    float baseline = hasLabel ? y - textPaint.descent() : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(text, x, baseline, textPaint);
                }
                if (hasLabel) {
                    // Entry labels always use a fixed 13 dp size and white colour in this stub.
                    // These are the library's defaults, but the library also lets you change them.
                    textPaint.setTextSize(ENTRY_LABEL_SIZE * density);
                    textPaint.setColor(Color.WHITE);
                    float baseline = values ? y - textPaint.ascent() : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(label, x, baseline, textPaint);
                }
            }
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas) {
        if (!drawCenterText || centerText.length() == 0) {
            return;
        }
        float diameter = 2f * (drawHole ? radius * holeRadius / 100f : radius);
        int width = (int) Math.max(1f, diameter);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(centerTextSize * density);
        paint.setColor(Color.BLACK);
        StaticLayout layout = new StaticLayout(centerText, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(centerX - width / 2f, centerY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    // ---- touch

    /** Angle (degrees, clockwise from three o'clock) of the point seen from the centre. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null) {
            return null;
        }
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        if (distance > radius + set.getSelectionShift() * density) {
            return null;
        }
        if (drawHole && distance < radius * holeRadius / 100f) {
            return null;
        }
        float relative = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float[] sweeps = sweeps(set);
        float start = 0f;
        for (int k = 0; k < sweeps.length; k++) {
            if (sweeps[k] > 0f && relative >= start && relative < start + sweeps[k]) {
                return new Highlight(k, set.getEntryForIndex(k).getY(), 0);
            }
            start += sweeps[k];
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return mData.a(highlight.getDataSetIndex()).getEntryForIndex((int) highlight.getX());
    }

    @Override
    protected void onChartTouch(MotionEvent event) {
        if (!rotationEnabled) {
            return;
        }
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(decelerate);
                downX = event.getX();
                downY = event.getY();
                rotating = false;
                lastAngle = angle;
                lastTime = event.getEventTime();
                angularVelocity = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!rotating && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    rotating = true;
                }
                if (rotating) {
                    float delta = ((angle - lastAngle) % 360f + 540f) % 360f - 180f;
                    long dt = event.getEventTime() - lastTime;
                    if (dt > 0) {
                        angularVelocity = delta / dt;
                    }
                    rotationAngle += delta;
                    lastAngle = angle;
                    lastTime = event.getEventTime();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (rotating && Math.abs(angularVelocity) > 0.01f) {
                    lastTime = SystemClock.uptimeMillis();
                    postOnAnimation(decelerate);
                }
                rotating = false;
                break;
            default:
                break;
        }
    }
}
