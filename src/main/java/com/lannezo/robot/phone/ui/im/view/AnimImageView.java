/*
 * Shows either a still placeholder image or a frame animation, both taken from custom XML
 * attributes. The constructor that takes attributes loads them; the other two constructors leave
 * the animation unset, so on those views the start and stop calls only log. startAnimation puts
 * the animation drawable into the view and runs it, and stopAnimation halts it and shows the
 * placeholder again.
 */
package com.lannezo.robot.phone.ui.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;

public class AnimImageView extends ImageView {
    private final String tag = "AnimImageView";
    private AnimationDrawable animation;
    private int placeholderResId;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimImageView);
        // Attribute index 0 holds the animation and index 1 the placeholder; -1 means the
        // attribute is unset, so the checks below require a positive id.
        int animId = ta.getResourceId(0, -1);
        placeholderResId = ta.getResourceId(1, -1);
        if (placeholderResId > 0) {
            setImageResource(placeholderResId);
        } else {
            // With no placeholder, colour 0 makes the background fully transparent.
            setBackgroundColor(0);
        }
        if (animId > 0) {
            // The cast needs the resource to be an animation-list drawable; any other drawable
            // type throws ClassCastException here.
            animation = (AnimationDrawable) getResources().getDrawable(animId);
        } else {
            log("没有设置动画资源");
        }
        ta.recycle();
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        if (animation == null) {
            log("动画资源为空");
            return;
        }
        if (animation.isRunning()) {
            log("动画已经在播放");
            return;
        }

        // The animation must be set as the image before start(), or it runs without being shown.
        setImageDrawable(animation);
        animation.start();
    }

    public void stopAnimation() {
        if (animation == null) {
            log("动画资源为空");
            return;
        }
        if (!animation.isRunning()) {
            log("动画尚未播放");
            return;
        }
        animation.stop();

        // After stop() the frames stay in the view until the placeholder read in the constructor
        // is set back in their place.
        setImageResource(placeholderResId);
    }

    private boolean logEnabled = true;

    public void log(String msg) {
        if (logEnabled) {
            Logger.info(tag, msg);
        }
    }
}
