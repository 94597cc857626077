/*
 * Recolours views at runtime: the fill and 1dp stroke of a GradientDrawable background, and the
 * tint of a TextView's compound icons. Each method mutates the drawable first so that other views
 * sharing the same drawable keep their colours.
 */
package com.lannezo.robot.phone.ui.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.lannezo.robot.phone.util.AndroidUtil;

/**
 * Drawable相关的工具类
 */
public class DrawableUtils {

    /**
     * 设置背景Drawable的填充色
     *
     * @param view     对应的View对象
     * @param colorInt 填充色
     */
    public static void setDrawableColor(View view, int colorInt) {
        // The background must be a GradientDrawable; any other type throws ClassCastException, and
        // a missing background throws NullPointerException.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(colorInt);
    }

    /**
     * 设置背景Drawable的边框色
     *
     * @param view     对应的View对象
     * @param colorInt 边框色
     */
    public static void setDrawableStroke(View view, int colorInt) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setStroke(AndroidUtil.dpToPx(view.getContext(), 1.0f), colorInt);
    }

    /**
     * 设置TextView四周图标的着色
     *
     * @param view     对应的TextView对象
     * @param colorInt 着色
     */
    public static void setDrawableTint(TextView view, int colorInt) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN keeps each icon's alpha shape and paints it in the one colour; empty icon
                // slots come back null and are skipped.
                drawable.mutate().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
