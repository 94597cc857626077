// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a chart library not served on Maven Central):
// helpers of the library; the callers ask it the platform's API level.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {

    /** The API level of the device. */
    public static int d() {
        return Build.VERSION.SDK_INT;
    }
}
