/*
 * Mutable holder for four int margin values, all 0 until set; each getter returns the value last
 * passed to its matching setter, and nothing converts units or validates sign.
 */
package com.lannezo.robot.phone.ui.util;

/**
 * 距离
 */
public class Margins {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public void setBottom(int bottom) {
        this.left = bottom;
    }

    public int getBottom() {
        return left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }

    public void setLeft(int left) {
        this.bottom = left;
    }

    public int getLeft() {
        return bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getRight() {
        return right;
    }
}
