/*
 * Vibrates the device once for the given number of milliseconds, using the Vibrator system service
 * looked up through the passed activity.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
