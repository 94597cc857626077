/*
 * One shared instance, created lazily by getInstance, holds the animating flag. animateHeight sets
 * the flag and starts a ValueAnimator over the height, which rewrites the view's layout params on
 * every frame. The flag is cleared when the animator ends or is cancelled.
 */
package com.lannezo.robot.phone.ui.mainpage.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes a panel by animating its height. One animation runs at a time; callers ask
 * isAnimating() before starting another.
 */
public class ExpandAnimator {
    /**
     * Every open or close takes 400 ms, whatever the distance.
     */
    private static final long DURATION = 400L;

    private static ExpandAnimator instance;
    private boolean animating;

    private ExpandAnimator() {
    }

    public static ExpandAnimator getInstance() {
        if (instance == null) {
            instance = new ExpandAnimator();
        }
        return instance;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Grows or shrinks view from fromHeight to toHeight pixels.
     */
    public void animateHeight(int fromHeight, int toHeight, final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Setting the layout params again triggers a new layout, so each frame's height
                // takes effect. The view must already have layout params.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        // animateHeight does not check the flag itself, so a call made while an animation is
        // running starts a second animator on top of it.
        animating = true;
        animator.start();
    }
}
