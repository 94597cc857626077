/*
 * Callback through which a WheelView reports its previous and new current item.
 */
package com.lannezo.robot.app.util.address;

/**
 * Told when the wheel's current item changes.
 */
public interface OnWheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
