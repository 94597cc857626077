// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// a point (x, y) the callers name only by this obfuscated name; data sets take it as the offset of the
// icons drawn on entries.
package com.github.mikephil.charting.i;

public class e_2 {
    public float x;
    public float y;

    public e_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
