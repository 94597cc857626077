/*
 * Toggles dark status bar content by reflection on a vendor-specific window API; where that class,
 * field or method is absent, the exception is printed and nothing changes.
 */
package com.lannezo.robot.app.util;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static boolean enabled = true;

    public static void setStatusBarDarkMode(boolean statusBarDarkMode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);  //只有MIUI系统才生效,其他系统会抛出异常
            // The flag serves as both value and mask, so only that bit is set or cleared; false
            // passes 0 with the mask.
            extraFlagField.invoke(activity.getWindow(), statusBarDarkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
