// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the part every chart component has: whether it is drawn, its text size (dp) and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    /** Turns the component on or off; an off component is not drawn. */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text size in dp. */
    public void d(float size) {
        // Stored in dp and never clamped; MPAndroidChart clamps it to 6–24 dp and stores pixels.
        this.textSize = size;
    }

    /** Text colour. */
    public void e(int color) {
        this.textColor = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
