/*
 * Holds a labelled base value together with a scale factor and a width and height, and reports the
 * base value multiplied by the scale.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

public class ScaledMeasure {

    private String label;
    private double baseValue;
    /**
     * Starts at 0, so getScaledValue returns 0 until setScale runs; a base of 120 with scale 0.5
     * gives 60.
     */
    private float scale = 0;
    private float width;
    private float height;

    private float lastWidth;
    private float lastHeight;

    public ScaledMeasure(String label, double baseValue) {
        this.label = label;
        this.baseValue = baseValue;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        lastWidth = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        lastHeight = height;
    }

    public double getScaledValue() {
        return baseValue * scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
