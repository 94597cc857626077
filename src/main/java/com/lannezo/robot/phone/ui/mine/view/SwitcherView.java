/*
 * Draws a fixed-size on/off switch from four bitmaps, picking the background and thumb pair from
 * the checked state. Taps flip the state only after setClickPerform(true), and every state change
 * redraws the view.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.AndroidUtil;

public class SwitcherView extends View {
    private boolean checked;
    private Paint paint = new Paint();
    /**
     * All four bitmaps are decoded from resources once for each instance, when the view is
     * constructed.
     */
    private final Bitmap bgUnable =
            BitmapFactory.decodeResource(getResources(), R.drawable.bg_mine_timeline_switch_unable);
    private final Bitmap btnUnable =
            BitmapFactory.decodeResource(getResources(), R.drawable.btn_mine_timeline_switch_unable);
    private final Bitmap bgEnable =
            BitmapFactory.decodeResource(getResources(), R.drawable.bg_mine_timeline_switch_enable);
    private final Bitmap btnEnable =
            BitmapFactory.decodeResource(getResources(), R.drawable.btn_mine_timeline_switch_enable);

    //选中时滑块的横向位置
    private int thumbX;
    //是否可以点击
    private boolean clickPerform;

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left offset of the thumb when checked; for example, at density 2, 20 dp is 40 px and the
        // thumb is drawn at x = 39.
        thumbX = AndroidUtil.dpToPx(context, 20.0F);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!checked) {
            canvas.drawBitmap(bgUnable, 0, 0, paint);
            canvas.drawBitmap(btnUnable, 1.0F, 1.0F, paint);
        } else {
            canvas.drawBitmap(bgEnable, 0, 0, paint);
            canvas.drawBitmap(btnEnable, thumbX - 1, 1.0F, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored and the size is always 38 by 19 dp, for example 76 by 38
        // px at density 2.
        setMeasuredDimension(AndroidUtil.dpToPx(getContext(), 38.0F), AndroidUtil.dpToPx(getContext(), 19.0F));
    }

    @Override
    public boolean performClick() {
        // clickPerform starts false, so by default taps leave the state alone, while
        // super.performClick still notifies any click listener.
        if (clickPerform) {//点击了才会有变化
            setChecked(!checked);
        }
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // invalidate schedules onDraw, which picks the bitmap pair for the new state.
        invalidate();
    }

    public void setClickPerform(boolean clickPerform) {
        this.clickPerform = clickPerform;
    }
}
