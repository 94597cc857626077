/*
 * Text field that reports taps on its left and right compound drawables to listeners and turns off
 * long-click in every constructor. A tap on the right icon is checked first and wins; a handled
 * tap returns true, so default touch handling never sees that release. setDrawableRightVisible
 * hides and restores the right icon while keeping the other three.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
    final int firstMode = 0;
    final int secondMode = 1;
    final public int thirdMode = 2;
    final int fourthMode = 3;
    private RightClickListener rightListener;

    private LeftClickListener leftListener;
    private Drawable rightDrawable;

    public XEditText(Context context) {
        super(context);
        disableLongClick();
    }


    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableLongClick();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableLongClick();
    }

    @SuppressLint("NewApi")
    public XEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        disableLongClick();
    }

    /**
     * 不允许长按
     */
    private void disableLongClick() {
        this.setLongClickable(false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up event is tested, so down and move events still reach the normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {


            if (rightListener != null) {
                Drawable drawableRight = this.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawableRight != null
                        && event.getX() >= (getWidth() - drawableRight.getBounds().width()) - 100) {
                    rightListener.onRightClick(this);
                    return true;
                }
            }
            if (leftListener != null) {
                //getCompoundDrawables获取一个represent位置的Drawable
                // 0 - left, 1 - top, 2 - right, 3 - bottom
                Drawable drawableLeft = this.getCompoundDrawables()[0];
                // With a left listener but no left icon, the event goes straight to the default
                // handling.
                if (drawableLeft == null)
                    return super.onTouchEvent(event);

                //判断是否点击到左边图片
                if (event.getX() <= drawableLeft.getBounds().width()) {
                    leftListener.onLeftClick(this);
                    return true;
                }

            }
        }
        return super.onTouchEvent(event);
    }

    public interface LeftClickListener {
        void onLeftClick(View xet);
    }

    public void setDrawableLeftListener(LeftClickListener listener) {
        this.leftListener = listener;
    }

    /**
     * 监听右边图标的点击事件
     */
    public interface RightClickListener {
        void onRightClick(View xet);
    }

    /**
     * 设置右边图片的点击事件监听
     */
    public void setDrawableRightListener(RightClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * 设置右边按钮是否显示
     */
    public void setDrawableRightVisible(boolean visible) {
        // The first call caches the right drawable, so hiding it does not lose it and a later call
        // with true restores the same one; if there is none yet, the cache stays null and is read
        // again next time.
        if(rightDrawable == null) {
            rightDrawable = this.getCompoundDrawables()[2];
        }
        Drawable r = visible?rightDrawable:null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], r, this.getCompoundDrawables()[3]);

    }
}
