/*
 * Draws light-gray dividers between RecyclerView items in a vertical or a horizontal list.
 * getItemOffsets reserves dividerSize pixels after each item: below it for VERTICAL, to its right
 * for HORIZONTAL. onDraw then fills that reserved strip for every attached child, picking its
 * helper by the same orientation field. The size is converted to pixels once in the constructor,
 * where the paint is also built, so neither changes after construction.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RecyclerView 的分隔线，支持垂直与水平两种列表方向
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /* 绘制分隔线 */
    private Paint paint;

    /**
     * 列表方向：VERTICAL 时在 item 底部画线，HORIZONTAL 时在 item 右侧画线
     */
    private int drawVerticalDividers = VERTICAL;

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    public static final int VERTICAL = LinearLayout.VERTICAL;

    /* 分隔线尺寸（水平方向即为高度，垂直方向即为宽度） */
    private int dividerSize = 1;

    public DividerItemDecoration(Context context, int orientation) {
        drawVerticalDividers = orientation;

        // Any value other than the two LinearLayout constants is rejected here, so a constructed
        // decoration only ever holds VERTICAL or HORIZONTAL. The field is assigned above, but a
        // throwing constructor leaves no object that could use it.
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }

        // The first argument is the unit. With dividerSize still 1 it equals COMPLEX_UNIT_DIP, so
        // the result is 1 dp in pixels, for example 3 on a density-3.0 screen, truncated by the
        // int cast.
        dividerSize = (int) TypedValue.applyDimension(dividerSize, 1.0F, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(245, 245, 245));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 画水平分隔线
     */
    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        // The lines span the list's content width between its paddings, not each child's own
        // width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final android.support.v7.widget.RecyclerView.LayoutParams layoutParams = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin, inside the strip that
            // getItemOffsets reserved under it.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);

        }
    }

    /**
     * 画垂直分割线
     */
    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final android.support.v7.widget.RecyclerView.LayoutParams layoutParams = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取分隔线的起始x点
            final int left = child.getRight() + layoutParams.rightMargin;
            // 获取分割线的结束x点
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);

        }
    }

    // 重写 RecyclerView 的 getItemOffsets() 方法，该方法会给每一个 RecyclerView 的子 item 设置偏移量，偏移出来的矩形区域也就是用来绘制分隔线的位置。
    // getItemOffests() 方法中的 left、top、right、bottom 四个参数表示当前 item 居左、顶部、居右、底部的偏移量。而绘制的分隔线就在这四个方向偏移出来的矩形中。
    // rect.set(0, 0, 0, dividerSize) 表示，针对每一个子 item，我们将它的底部偏移 dividerSize（我们设定的分隔线尺寸）。这段代码运行完之后， RecyclerView 在摆放完所有的子 item 之后, 每一个 item 的上、左 和 右 的空位均为 0，而底部会空出 dividerSize 的位置。
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
        if (drawVerticalDividers == VERTICAL) {
            rect.set(0, 0, 0, dividerSize);
        } else {
            rect.set(0, 0, dividerSize, 0);
        }
    }

    // 绘制分隔线
    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerview, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so the lines lie beneath the item views. A
        // VERTICAL list gets horizontal lines between its rows, and a HORIZONTAL list gets
        // vertical lines between its columns.
        if (drawVerticalDividers == VERTICAL) {
            drawHorizontalDivider(canvas, recyclerview);
        } else {
            drawVerticalDivider(canvas, recyclerview);
        }
    }
}
