/*
 * A ScrollView that caps its own height at half the display height by rewriting the height measure
 * spec on every measure pass, while the width spec passes through unchanged. The display is read
 * through the context kept at construction, so the cap only applies when that context is an
 * Activity; otherwise the cast fails and the parent's spec is used as is.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * ScrollView whose height is limited to half of the screen height.
 */
public class MaxHeightScrollView extends ScrollView {
    private Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        this.setContext(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts as the parent's spec so that any exception below falls back to normal ScrollView
        // measuring.
        int newHeightMeasureSpec = heightMeasureSpec;
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int targetHeight = displayMetrics.heightPixels / 2;
            // AT_MOST lets shorter content keep its own height while taller content scrolls; a
            // 1920-pixel-tall display gives a 960-pixel ceiling, even when the parent offered
            // more.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
