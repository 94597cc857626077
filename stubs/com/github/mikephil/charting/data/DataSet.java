// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the part every data set has: its entries and label, colours, and how its values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.i.e_2;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet {
    /** Whole values without decimals, others with one. */
    private static final IValueFormatter DEFAULT_FORMATTER = new IValueFormatter() {
        // Whole values lose their decimal and nothing is grouped; MPAndroidChart's default
        // formatter writes a fixed number of decimals with grouping separators.
        private final DecimalFormat format = new DecimalFormat("0.#");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    };

    protected List<E> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    // The entries here carry no icons, so these two have nothing to place.
    private boolean drawIcons = true;
    private e_2 iconsOffset = new e_2(0f, 0f);
    private float formSize = 8f;
    private DashPathEffect formLineDashEffect;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<E>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    /** Replaces the entries. */
    public void b(List<E> values) {
        entries = values == null ? new ArrayList<E>() : values;
        calcMinMax();
    }

    /** Whether icons of the entries are drawn. */
    public void b(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Offset (dp) of the entries' icons. */
    public void a(e_2 offset) {
        iconsOffset = offset;
    }

    /** One colour for all entries. */
    public void b(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Colours of the entries, repeated when there are more entries than colours. */
    public void a(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** Dash of the legend form. */
    public void a(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    /** Size (dp) of the legend form. */
    public void b(float size) {
        formSize = size;
    }

    @Override
    public void a(float size) {
        // Kept in dp as given; MPAndroidChart converts the size to pixels here.
        valueTextSize = size;
    }

    @Override
    public void c(int color) {
        valueTextColor = color;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (E e : entries) {
            xMin = Math.min(xMin, e.i());
            xMax = Math.max(xMax, e.i());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public int getColor(int index) {
        // An empty colour list gives black in this stub; MPAndroidChart takes the index modulo the
        // list's size, so an empty list throws.
        return colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size());
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return valueFormatter == null ? DEFAULT_FORMATTER : valueFormatter;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }

    @Override
    public DashPathEffect getFormLineDashEffect() {
        return formLineDashEffect;
    }
}
