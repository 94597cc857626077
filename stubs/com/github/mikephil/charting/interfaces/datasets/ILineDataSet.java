// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// what a line chart asks of a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet {
    LineDataSet.Mode getMode();

    /** Line width in dp. */
    float getLineWidth();

    /** Dash of the line (dp lengths); null for a solid line. */
    DashPathEffect getDashPathEffect(float density);

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHole();

    boolean isDrawFilled();

    Drawable getFillDrawable();

    int getFillColor();

    float getHighlightLineWidth();

    DashPathEffect getDashPathEffectHighlight(float density);
}
