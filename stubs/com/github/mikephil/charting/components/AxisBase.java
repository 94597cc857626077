// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the part both axes have: grid lines, axis line, how many labels, the range, and the label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Keeps the axis settings that the stub's charts read back through plain getters. Setting the
 * range or the formatter does nothing else here.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private int labelCount = 6;
    private boolean customMax;
    private float axisMax;
    private boolean customMin;
    private float axisMin;
    private IAxisValueFormatter valueFormatter;

    /** Whether grid lines are drawn at the labels. */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** Whether the axis line is drawn. */
    public void c(boolean draw) {
        drawAxisLine = draw;
    }

    /** Colour of the grid lines. */
    public void a(int color) {
        gridColor = color;
    }

    /** Colour of the axis line. */
    public void b(int color) {
        axisLineColor = color;
    }

    /** About how many labels the axis gets (they fall on round steps). */
    public void c(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    /** Fixes the top of the axis range. */
    public void a(float max) {
        customMax = true;
        axisMax = max;
    }

    /** Lets the top of the range follow the data again. */
    public void s() {
        customMax = false;
    }

    /** Fixes the bottom of the axis range. */
    public void e(float min) {
        customMin = true;
        axisMin = min;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public boolean isAxisMaxCustom() {
        return customMax;
    }

    public float getAxisMaximum() {
        return axisMax;
    }

    public boolean isAxisMinCustom() {
        return customMin;
    }

    public float getAxisMinimum() {
        return axisMin;
    }

    /** The label text at value, from the formatter (whole numbers without decimals by default). */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        // With no formatter set, the stub writes up to two decimals. The library's default
        // formatter instead picks the number of decimals from the step between labels.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * The label positions within min..max: multiples of a round step (1, 2 or 5 times a power of
     * ten) chosen so that there are at most about labelCount of them.
     */
    public float[] computeLabels(float min, float max) {
        double range = max - min;
        if (range <= 0 || Double.isNaN(range) || Double.isInfinite(range)) {
            return new float[]{min};
        }
        // The step here comes from range/(labelCount-1), rounded up to 1, 2, 5 or 10 times a power
        // of ten. The library divides by labelCount and can also use steps such as 3 or 4 times a
        // power of ten.
        double raw = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude * 10;
        double[] nice = {1, 2, 5, 10};
        for (double n : nice) {
            if (n * magnitude >= raw - 1e-9 * magnitude) {
                step = n * magnitude;
                break;
            }
        }
        double first = Math.ceil(min / step - 1e-6) * step;
        int count = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            count++;
        }
        float[] labels = new float[count];
        for (int i = 0; i < count; i++) {
            labels[i] = (float) (first + i * step);
        }
        return labels;
    }
}
