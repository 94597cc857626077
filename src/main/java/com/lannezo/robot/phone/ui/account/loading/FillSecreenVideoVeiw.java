/*
 * Stretches a VideoView to fill the whole space its parent offers, ignoring the video's own aspect
 * ratio. Its constructors and the key and prepared-listener overrides pass straight to VideoView,
 * and only the measuring step changes.
 */
package com.lannezo.robot.phone.ui.account.loading;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class FillSecreenVideoVeiw extends VideoView {

    public FillSecreenVideoVeiw(Context context) {
        super(context);
    }

    public FillSecreenVideoVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillSecreenVideoVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FillSecreenVideoVeiw(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fill the whole space given by the parent instead of keeping the video's aspect ratio
        int width = getDefaultSize(0, widthMeasureSpec);
        // With a default size of 0, getDefaultSize returns the parent's size for EXACTLY or
        // AT_MOST specs and 0 for an UNSPECIFIED one. For example, a 1080x1920 exact spec measures
        // 1080x1920 whatever the video's size.
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }
}
