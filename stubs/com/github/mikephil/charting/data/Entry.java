// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// one point of a data set, at x with the value y.
package com.github.mikephil.charting.data;

public class Entry {
    /**
     * Final here; MPAndroidChart's entries let x and y be set later.
     */
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The entry's x. */
    public float i() {
        return x;
    }

    public float getY() {
        return y;
    }
}
