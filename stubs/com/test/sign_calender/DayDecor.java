// Stand-in for the sign calendar's day painter (com.test.sign_calender; not served by any registry).
package com.test.sign_calender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * How DatePicker2 paints a day; a screen overrides it (DatePicker2.setDPDecor). For each day the
 * picker calls drawDayBackground (read days only), then drawDayText, then drawReachMark (reach
 * days only). rect is the day's cell. These defaults are what the picker paints without a decor.
 */
public class DayDecor {

    /**
     * x is the middle of the cell, y the text's baseline; the paint is centred, coloured for the
     * day (white on read days).
     */
    public void drawDayText(Canvas canvas, int x, float y, Paint dayDrawPaint, DayItem type) {
        canvas.drawText(type.dayText, x, y, dayDrawPaint);
    }

    /** A small dot in the top right corner. */
    public void drawReachMark(Canvas canvas, Rect rect, Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF9800);
        float r = rect.height() / 12f;
        canvas.drawCircle(rect.right - 2 * r, rect.top + 2 * r, r, paint);
    }

    /** A filled circle; date is the day as "yyyy-M-d". */
    public void drawDayBackground(Canvas canvas, Rect rect, Paint paint, String date) {
        paint.setAntiAlias(true);
        paint.setColor(0xFF4CAF50);
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), Math.min(rect.width(), rect.height()) * 0.4f, paint);
    }
}
