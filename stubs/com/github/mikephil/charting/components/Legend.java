// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the legend: one row at the bottom left of the chart, a form in each entry's colour and its label.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws itself, always at the bottom left; in MPAndroidChart a renderer draws the legend, wherever
 * it is placed.
 */
public class Legend extends ComponentBase {
    private static final float GAP = 6f;

    /** Height in px the legend row takes, 0 when it is off. */
    public float getNeededHeight(float density, float formSize) {
        if (!enabled) {
            return 0f;
        }
        return (Math.max(textSize, formSize) + 2 * GAP) * density;
    }

    /**
     * Draws the row with its baseline band ending at bottom. A form with a dash effect is drawn as
     * a dashed line (a line data set), one without as a filled square.
     */
    public void draw(Canvas canvas, float left, float bottom, float density, List<String> labels,
                     List<Integer> colors, List<Float> formSizes, List<DashPathEffect> effects) {
        if (!enabled) {
            return;
        }
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize * density);
        textPaint.setColor(textColor);
        float x = left + GAP * density;
        float centerY = bottom - getNeededHeight(density, maxOf(formSizes)) / 2f;
        for (int i = 0; i < labels.size(); i++) {
            float form = formSizes.get(i) * density;
            formPaint.setColor(colors.get(i));
            DashPathEffect effect = effects.get(i);
            // Here a dash alone makes the form a line; MPAndroidChart uses the set's form, which
            // is by default the legend's square.
            if (effect != null) {
                formPaint.setStyle(Paint.Style.STROKE);
                formPaint.setStrokeWidth(2f * density);
                formPaint.setPathEffect(effect);
                canvas.drawLine(x, centerY, x + form, centerY, formPaint);
            } else {
                formPaint.setStyle(Paint.Style.FILL);
                formPaint.setPathEffect(null);
                canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, formPaint);
            }
            x += form + GAP * density;
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, x, centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            x += textPaint.measureText(label) + 2 * GAP * density;
        }
    }

    private static float maxOf(List<Float> values) {
        float max = 0f;
        for (Float v : values) {
            max = Math.max(max, v);
        }
        return max;
    }
}
