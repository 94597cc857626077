/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures for the scan views.
 */
public class ScreenUtil {

    /**
     * The screen's width (x) and height (y) in pixels, as the display metrics of the context give
     * them.
     */
    public static Point getScreenSize(Context context) {
        // The values follow the current orientation, so width and height swap when the screen
        // turns; taking the shorter side, as BaseScanView does, gives the same frame width either
        // way.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
