/*
 * Static shortcuts that resolve strings, colours, dimensions and drawables through the application
 * context held by LannezoApplicationLike, so callers need no Context of their own.
 */
package com.lannezo.robot.phone.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;

public class ResourceUtils {
    public static Context getAppContext() {
        return LannezoApplicationLike.getAppContext();
    }

    public static String getString(int id) {
        return getAppContext().getString(id);
    }

    /**
     * Returns a color resource id, not a color value; pass it through getColor to get a color
     * int.
     */
    public static int getDefaultTitleTextColor() {
        return R.color.default_title_text_color_darker;

    }

    public static int getColor(int id) {
        return getAppContext().getResources().getColor(id);
    }

    /**
     * Returns pixels as a float, already scaled by screen density: a 16dp dimension on a
     * density-2.0 screen gives 32.0.
     */
    public static float getDimension(int id) {
        return getAppContext().getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return getAppContext().getResources().getDrawable(id);
    }
    
}
