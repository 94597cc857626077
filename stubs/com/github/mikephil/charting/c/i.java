// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the y axis of a line chart (left or right), which the callers name only by this obfuscated name:
// where its labels go and the limit lines drawn across the data.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.List;

public class i extends AxisBase {

    /** Where the labels are drawn. */
    public enum b_2 {
        /** Beside the data area, in the chart's offset. */
        OUTSIDE_CHART,
        /** Inside the data area, along its edge. */
        INSIDE_CHART
    }

    private b_2 labelPosition = b_2.OUTSIDE_CHART;
    private final List<g_2> limitLines = new ArrayList<>();

    public void a(b_2 position) {
        labelPosition = position;
    }

    /** Adds a limit line. */
    public void a(g_2 limitLine) {
        limitLines.add(limitLine);
    }

    public b_2 getLabelPosition() {
        return labelPosition;
    }

    public List<g_2> getLimitLines() {
        return limitLines;
    }
}
