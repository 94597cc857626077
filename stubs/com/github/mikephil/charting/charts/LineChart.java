// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// a line chart: its data sets drawn as lines (straight or smooth) with points, values and filled areas,
// over an x axis labelled by its formatter and left/right y axes with limit lines. A tap selects the
// nearest point; with touch on, one finger pans and two fingers zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.c.g_2;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private static final float LABEL_GAP = 5f;
    private static final float CUBIC_INTENSITY = 0.2f;
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    private final XAxis xAxis = new XAxis();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean customOffsets;
    private final float[] offsets = new float[4];

    // Ranges shown when not zoomed, from the data and the axes' fixed ends.
    private float xMin;
    private float xMax = 1f;
    private final float[] leftRange = {0f, 1f};
    private final float[] rightRange = {0f, 1f};

    // Zoom (>= 1) and pan (px, <= 0) of the content.
    private float zoomX = 1f;
    private float zoomY = 1f;
    private float panX;
    private float panY;
    private float lastTouchX;
    private float lastTouchY;
    private final ScaleGestureDetector scaleDetector;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float sx;
                float sy;
                if (pinchZoom) {
                    sx = detector.getScaleFactor();
                    sy = sx;
                } else {
                    sx = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                    sy = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                }
                zoomAround(sx, sy, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Whether one finger pans a zoomed chart. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Whether two fingers zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Whether a pinch zooms both axes alike (else each axis follows the fingers' spread on it). */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Fixes the content area's offsets (px) from the four sides, instead of fitting the labels. */
    public void b(float left, float top, float right, float bottom) {
        customOffsets = true;
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    @Override
    protected void calcMinMax() {
        boolean empty = mData.getEntryCount() == 0;
        xMin = empty ? 0f : mData.getXMin();
        xMax = empty ? 1f : mData.getXMax();
        if (xMax - xMin <= 0f) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        yRange(axisLeft, empty, leftRange);
        yRange(axisRight, empty, rightRange);
    }

    /** The axis' fixed ends, else the data's with a tenth of the span added beyond them. */
    private void yRange(i axis, boolean empty, float[] out) {
        float dataMin = empty ? 0f : mData.getYMin();
        float dataMax = empty ? 1f : mData.getYMax();
        float span = Math.abs(dataMax - dataMin);
        if (span == 0f) {
            span = Math.max(1f, Math.abs(dataMax));
        }
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - span * 0.1f;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + span * 0.1f;
        if (max <= min) {
            max = min + span;
        }
        out[0] = min;
        out[1] = max;
    }

    // ---- mapping values to pixels

    private RectF content() {
        return viewPortHandler.getContentRect();
    }

    private float px(float x) {
        RectF c = content();
        return c.left + (x - xMin) / (xMax - xMin) * c.width() * zoomX + panX;
    }

    private float py(float y, float[] range) {
        RectF c = content();
        return c.top + (range[1] - y) / (range[1] - range[0]) * c.height() * zoomY + panY;
    }

    private float visibleXMin() {
        return xMin + (-panX) / (content().width() * zoomX) * (xMax - xMin);
    }

    private float visibleXMax() {
        return visibleXMin() + (xMax - xMin) / zoomX;
    }

    private float[] visibleRange(float[] range) {
        float span = range[1] - range[0];
        float top = range[1] - (-panY) / (content().height() * zoomY) * span;
        return new float[]{top - span / zoomY, top};
    }

    // ---- layout

    private void computeOffsets(List<Float> formSizes) {
        if (customOffsets) {
            viewPortHandler.setDimens(getWidth(), getHeight(), offsets[0], offsets[1], offsets[2], offsets[3]);
            return;
        }
        float min = 15f * density;
        float left = min;
        float right = min;
        float top = min;
        float bottom = min + legendHeight(formSizes);
        if (axisLeft.isEnabled() && isOutside(axisLeft)) {
            left += widestLabel(axisLeft, leftRange) + LABEL_GAP * density;
        }
        if (axisRight.isEnabled() && isOutside(axisRight)) {
            right += widestLabel(axisRight, rightRange) + LABEL_GAP * density;
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize() * density);
            float height = textPaint.descent() - textPaint.ascent() + LABEL_GAP * density;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        viewPortHandler.setDimens(getWidth(), getHeight(), left, top, right, bottom);
    }

    private static boolean isOutside(i axis) {
        return axis.getLabelPosition() == i.b_2.OUTSIDE_CHART;
    }

    private float widestLabel(i axis, float[] range) {
        textPaint.setTextSize(axis.getTextSize() * density);
        float widest = 0f;
        for (float v : axis.computeLabels(range[0], range[1])) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing without data in this stub, unlike MPAndroidChart, which draws its no-data
        // text in that case.
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Float> formSizes = new ArrayList<>();
        List<DashPathEffect> effects = new ArrayList<>();
        for (ILineDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
            formSizes.add(set.getFormSize());
            effects.add(set.getFormLineDashEffect());
        }
        computeOffsets(formSizes);
        clampPan();
        RectF c = content();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(c, paint);
        }
        float[] xLabels = xAxis.computeLabels(visibleXMin(), visibleXMax());
        float[] leftVisible = visibleRange(leftRange);
        float[] rightVisible = visibleRange(rightRange);
        float[] leftLabels = axisLeft.computeLabels(leftVisible[0], leftVisible[1]);
        float[] rightLabels = axisRight.computeLabels(rightVisible[0], rightVisible[1]);

        drawGridLines(canvas, xLabels, leftLabels, rightLabels);
        drawLimitLines(canvas, axisLeft, leftRange);
        drawLimitLines(canvas, axisRight, rightRange);
        for (int d = 0; d < mData.d(); d++) {
            drawDataSet(canvas, mData.a(d), d);
        }
        drawHighlights(canvas);
        drawXAxis(canvas, xLabels);
        drawYAxis(canvas, axisLeft, leftRange, leftLabels, true);
        drawYAxis(canvas, axisRight, rightRange, rightLabels, false);
        drawLegend(canvas, labels, colors, formSizes, effects);
    }

    private void drawGridLines(Canvas canvas, float[] xLabels, float[] leftLabels, float[] rightLabels) {
        RectF c = content();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(density);
        if (xAxis.isEnabled() && xAxis.isDrawGridLines()) {
            paint.setColor(xAxis.getGridColor());
            for (float v : xLabels) {
                float x = px(v);
                canvas.drawLine(x, c.top, x, c.bottom, paint);
            }
        }
        drawHorizontalGrid(canvas, axisLeft, leftRange, leftLabels);
        drawHorizontalGrid(canvas, axisRight, rightRange, rightLabels);
    }

    private void drawHorizontalGrid(Canvas canvas, i axis, float[] range, float[] labels) {
        if (!axis.isEnabled() || !axis.isDrawGridLines()) {
            return;
        }
        RectF c = content();
        paint.setColor(axis.getGridColor());
        for (float v : labels) {
            float y = py(v, range);
            canvas.drawLine(c.left, y, c.right, y, paint);
        }
    }

    private void drawLimitLines(Canvas canvas, i axis, float[] range) {
        RectF c = content();
        for (g_2 line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = py(line.getLimit(), range);
            if (y < c.top || y > c.bottom) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect(density));
            Path path = new Path();
            path.moveTo(c.left, y);
            path.lineTo(c.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            String label = line.getLabel();
            if (label != null && label.length() > 0) {
                textPaint.setTextSize(line.getTextSize() * density);
                textPaint.setColor(line.getTextColor());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                float gap = LABEL_GAP * density;
                float baseline = line.getLabelPosition() == g_2.a_2.RIGHT_BOTTOM
                        ? y + gap - textPaint.ascent() : y - gap - textPaint.descent();
                canvas.drawText(label, c.right - gap, baseline, textPaint);
            }
        }
    }

    /** Indexes of the entries shown while the x animation runs. */
    private int shownCount(ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return 0;
        }
        return Math.min(count, (int) Math.ceil((count - 1) * phaseX) + 1);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int dataSetIndex) {
        int n = shownCount(set);
        if (n == 0) {
            return;
        }
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int k = 0; k < n; k++) {
            Entry e = set.getEntryForIndex(k);
            xs[k] = px(e.i());
            // Every data set is mapped onto the left axis' range in this stub, unlike
            // MPAndroidChart, which plots each set against the axis of its own axis dependency.
            ys[k] = py(e.getY() * phaseY, leftRange);
        }
        Path line = linePath(set.getMode(), xs, ys);
        RectF c = content();

        canvas.save();
        canvas.clipRect(c);
        if (set.isDrawFilled() && n > 1) {
            Path fill = new Path(line);
            float bottom = py(leftRange[0], leftRange);
            fill.lineTo(xs[n - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                // A fixed alpha here, unlike MPAndroidChart, which uses the data set's fill alpha
                // (85 by default).
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        if (n > 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffect(density));
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);
        }
        canvas.restore();

        float radius = set.getCircleRadius() * density;
        textPaint.setTextSize(set.getValueTextSize() * density);
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < n; k++) {
            if (xs[k] < c.left - 1f || xs[k] > c.right + 1f || ys[k] < c.top - 1f || ys[k] > c.bottom + 1f) {
                continue;
            }
            if (radius > 0f) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[k], ys[k], radius, paint);
                if (set.isDrawCircleHole()) {
                    // Always white here, unlike MPAndroidChart, which uses the data set's circle
                    // hole colour (white by default).
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[k], ys[k], radius / 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                Entry e = set.getEntryForIndex(k);
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, viewPortHandler);
                canvas.drawText(text, xs[k], ys[k] - radius - LABEL_GAP * density, textPaint);
            }
        }
    }

    private static Path linePath(LineDataSet.Mode mode, float[] xs, float[] ys) {
        Path path = new Path();
        int n = xs.length;
        path.moveTo(xs[0], ys[0]);
        for (int k = 1; k < n; k++) {
            if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points follow the slope through the neighbours of each end.
                int prevPrev = Math.max(k - 2, 0);
                int prev = k - 1;
                int next = Math.min(k + 1, n - 1);
                float c1x = xs[prev] + (xs[k] - xs[prevPrev]) * CUBIC_INTENSITY;
                float c1y = ys[prev] + (ys[k] - ys[prevPrev]) * CUBIC_INTENSITY;
                float c2x = xs[k] - (xs[next] - xs[prev]) * CUBIC_INTENSITY;
                float c2y = ys[k] - (ys[next] - ys[prev]) * CUBIC_INTENSITY;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[k], ys[k]);
            } else {
                path.lineTo(xs[k], ys[k]);
            }
        }
        return path;
    }

    private void drawHighlights(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        RectF c = content();
        for (Highlight h : highlighted) {
            if (h == null || h.getDataSetIndex() >= mData.d()) {
                continue;
            }
            ILineDataSet set = mData.a(h.getDataSetIndex());
            Entry e = findEntry(set, h.getX());
            if (e == null) {
                continue;
            }
            float x = px(e.i());
            float y = py(e.getY() * phaseY, leftRange);
            paint.setStyle(Paint.Style.STROKE);
            // A fixed colour here, unlike MPAndroidChart, which uses each data set's highlight
            // colour (this value is only its default).
            paint.setColor(HIGHLIGHT_COLOR);
            paint.setStrokeWidth(set.getHighlightLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffectHighlight(density));
            Path path = new Path();
            path.moveTo(x, c.top);
            path.lineTo(x, c.bottom);
            path.moveTo(c.left, y);
            path.lineTo(c.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
        }
    }

    private void drawXAxis(Canvas canvas, float[] labels) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = content();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? c.bottom : c.top;
        if (xAxis.isDrawAxisLine()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(density);
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(c.left, lineY, c.right, lineY, paint);
        }
        textPaint.setTextSize(xAxis.getTextSize() * density);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float gap = LABEL_GAP * density;
        float baseline = bottom ? lineY + gap - textPaint.ascent() : lineY - gap - textPaint.descent();
        for (float v : labels) {
            String text = xAxis.getFormattedLabel(v);
            if (text == null || text.length() == 0) {
                continue;
            }
            // Keep the first and the last label inside the view.
            float half = textPaint.measureText(text) / 2f;
            // Always kept inside the view in this stub, unlike MPAndroidChart, where this happens
            // only with avoid-first-last-clipping turned on, which is off by default.
            float x = Math.max(half, Math.min(getWidth() - half, px(v)));
            canvas.drawText(text, x, baseline, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, i axis, float[] range, float[] labels, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = content();
        float lineX = left ? c.left : c.right;
        if (axis.isDrawAxisLine()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(density);
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, c.top, lineX, c.bottom, paint);
        }
        textPaint.setTextSize(axis.getTextSize() * density);
        textPaint.setColor(axis.getTextColor());
        // Outside labels sit beyond the axis line, inside ones within the content.
        boolean alignRight = left == isOutside(axis);
        textPaint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = LABEL_GAP * density;
        float x = alignRight ? lineX - gap : lineX + gap;
        float centerShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (float v : labels) {
            String text = axis.getFormattedLabel(v);
            if (text == null || text.length() == 0) {
                continue;
            }
            canvas.drawText(text, x, py(v, range) + centerShift, textPaint);
        }
    }

    // ---- touch

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // A tap selects only within 48 dp of a point in this stub, unlike MPAndroidChart, whose
        // default highlight distance is 500 dp.
        float best = 48f * density;
        Highlight found = null;
        for (int d = 0; d < mData.d(); d++) {
            ILineDataSet set = mData.a(d);
            int n = shownCount(set);
            for (int k = 0; k < n; k++) {
                Entry e = set.getEntryForIndex(k);
                float dx = px(e.i()) - x;
                float dy = py(e.getY() * phaseY, leftRange) - y;
                float dist = (float) Math.hypot(dx, dy);
                if (dist <= best) {
                    best = dist;
                    found = new Highlight(e.i(), e.getY(), d);
                }
            }
        }
        return found;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return findEntry(mData.a(highlight.getDataSetIndex()), highlight.getX());
    }

    private static Entry findEntry(ILineDataSet set, float x) {
        for (int k = 0; k < set.getEntryCount(); k++) {
            if (set.getEntryForIndex(k).i() == x) {
                return set.getEntryForIndex(k);
            }
        }
        return null;
    }

    @Override
    protected void onChartTouch(MotionEvent event) {
        // No double-tap zoom and no drag deceleration in this stub, unlike MPAndroidChart, which
        // has both on by default.
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(stays);
                lastTouchY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    panX += event.getX() - lastTouchX;
                    panY += event.getY() - lastTouchY;
                    clampPan();
                    invalidate();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
    }

    private static float ratio(float current, float previous) {
        return previous > 10f ? current / previous : 1f;
    }

    /** Zooms by sx, sy keeping the focus point (px) where it is; zoom stays within 1..20. */
    private void zoomAround(float sx, float sy, float focusX, float focusY) {
        RectF c = content();
        // Zoom stops at 20 in this stub, unlike MPAndroidChart, where the default scale has no
        // upper limit.
        float newZoomX = Math.max(1f, Math.min(20f, zoomX * sx));
        float newZoomY = Math.max(1f, Math.min(20f, zoomY * sy));
        panX = focusX - c.left - (focusX - c.left - panX) * (newZoomX / zoomX);
        panY = focusY - c.top - (focusY - c.top - panY) * (newZoomY / zoomY);
        zoomX = newZoomX;
        zoomY = newZoomY;
        clampPan();
        invalidate();
    }

    /** Keeps the zoomed content covering the content area. */
    private void clampPan() {
        RectF c = content();
        panX = Math.min(0f, Math.max(c.width() * (1f - zoomX), panX));
        panY = Math.min(0f, Math.max(c.height() * (1f - zoomY), panY));
    }
}
