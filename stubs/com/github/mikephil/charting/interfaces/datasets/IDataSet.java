// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// what chart data and the charts ask of any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** Recomputes the x and y bounds from the entries. */
    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    /** The colour of the entry at index (the colours repeat). */
    int getColor(int index);

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter formatter);

    /** Size (dp) of the value texts. */
    void a(float size);

    float getValueTextSize();

    /** Colour of the value texts. */
    void c(int color);

    int getValueTextColor();

    void setDrawValues(boolean draw);

    boolean isDrawValuesEnabled();

    /** Size (dp) of the set's form in the legend. */
    float getFormSize();

    /** Dash of the set's form in the legend; null draws a square. */
    android.graphics.DashPathEffect getFormLineDashEffect();
}
