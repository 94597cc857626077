// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the area of a chart inside its offsets, where the data is drawn. Value formatters are handed it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Only the content area; MPAndroidChart's also tracks zoom and drag.
 */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    /** Sets the chart's size and the offsets (px) of the content area from its four sides. */
    public void setDimens(float width, float height, float left, float top, float right, float bottom) {
        contentRect.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
