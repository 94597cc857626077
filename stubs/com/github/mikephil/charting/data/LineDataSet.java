// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// a line of entries: how the line, its points, the area under it and the highlight lines are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /**
     * Only two modes; MPAndroidChart also has stepped and horizontal Bézier.
     */
    public enum Mode {
        /** Straight segments between the points. */
        LINEAR,
        /** A smooth curve through the points. */
        CUBIC_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private float[] lineDash;
    private float circleRadius = 8f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = Color.rgb(140, 234, 255);
    private float highlightLineWidth = 0.5f;
    private float[] highlightDash;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Dashes the line: lineLength and spaceLength in dp, starting at phase. */
    public void a(float lineLength, float spaceLength, float phase) {
        lineDash = new float[]{lineLength, spaceLength, phase};
    }

    /** Dashes the highlight lines: lineLength and spaceLength in dp, starting at phase. */
    public void b(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[]{lineLength, spaceLength, phase};
    }

    /** Colour of the points. */
    public void g(int color) {
        circleColor = color;
    }

    /** Line width in dp. */
    public void f(float width) {
        // Stored in dp and never clamped; MPAndroidChart clamps the width and converts it to
        // pixels.
        lineWidth = width;
    }

    /** Radius of the points in dp. */
    public void e(float radius) {
        circleRadius = radius;
    }

    /** Whether the points have a white hole in their middle. */
    public void c(boolean drawHole) {
        drawCircleHole = drawHole;
    }

    /** Whether the area under the line is filled (with the fill drawable, else the fill colour). */
    public void d(boolean filled) {
        drawFilled = filled;
    }

    /** Width of the highlight lines in dp. */
    public void c(float width) {
        // Stored in dp; MPAndroidChart converts it to pixels.
        highlightLineWidth = width;
    }

    /** Drawable filling the area under the line. */
    public void a(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** Colour filling the area under the line when there is no fill drawable. */
    public void h(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public DashPathEffect getDashPathEffect(float density) {
        return dash(lineDash, density);
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    @Override
    public boolean isDrawFilled() {
        return drawFilled;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight(float density) {
        return dash(highlightDash, density);
    }

    /** A gap of 0 is a solid line. */
    private static DashPathEffect dash(float[] d, float density) {
        if (d == null || d[1] <= 0f) {
            return null;
        }
        return new DashPathEffect(new float[]{d[0] * density, d[1] * density}, d[2] * density);
    }
}
