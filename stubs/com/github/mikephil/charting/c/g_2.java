// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// a limit line, which the callers name only by this obfuscated name: a line across the chart at one
// y value, with a label beside it.
package com.github.mikephil.charting.c;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.ComponentBase;

public class g_2 extends ComponentBase {

    /** Where the label sits against the line. */
    public enum a_2 {
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private float[] dash;
    private a_2 labelPosition = a_2.RIGHT_TOP;

    public g_2(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Line width in dp. */
    public void a(float width) {
        // Stored as given here, unlike MPAndroidChart's LimitLine, which clamps the width to
        // between 0.2 and 12.
        lineWidth = width;
    }

    /** Dashes the line: lineLength and spaceLength in dp, starting at phase. */
    public void a(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    /** Colour of the line. */
    public void a(int color) {
        lineColor = color;
    }

    public void a(a_2 position) {
        labelPosition = position;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public a_2 getLabelPosition() {
        return labelPosition;
    }

    public DashPathEffect getDashPathEffect(float density) {
        if (dash == null || dash[1] <= 0f) {
            return null;
        }
        return new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density);
    }
}
