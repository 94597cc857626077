// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the x axis of a line chart, drawn above or below the data.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only two positions; MPAndroidChart also has both-sided and two inside positions.
     */
    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
