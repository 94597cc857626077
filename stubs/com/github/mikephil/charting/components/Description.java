// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// the chart's description. No caller gives it a text, so there is nothing of it to draw.
package com.github.mikephil.charting.components;

/**
 * Has no text; MPAndroidChart's description draws "Description Label" unless changed or disabled.
 */
public class Description extends ComponentBase {
}
