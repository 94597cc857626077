/*
 * Callback through which a WheelView reports the index of a tapped item.
 */
package com.lannezo.robot.app.util.address;

/**
 * Told when an item other than the current one is tapped; index is the tapped item's.
 */
public interface OnWheelClipListener {
    void onClip(WheelView wheel, int index);
}
