// Stand-in for the sign calendar's month view DatePicker2 (com.test.sign_calender); not served by any registry.
package com.test.sign_calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One month as a grid: a row of weekday names (the week starts on Sunday), then a row per week
 * with the days of the month in their weekday's column. setDate switches the month shown (the
 * current month at first). The days CalendarHelper holds are decorated through the DayDecor:
 * read days get their background, reach days their mark. In DisplayMode.SINGLE a tap on a day
 * tells the OnDatePickedListener that day as "yyyy-M-d".
 * <p>
 * The view is as wide as its parent lets it be; cells are square unless the height is fixed.
 * The stand-in has no festival, holiday or make-up workday tables, so the three display switches
 * have nothing to show or hide.
 */
public class DatePicker2 extends View {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private int year;
    private int month; // 1-12
    private DisplayMode mode = DisplayMode.NONE;
    private DayDecor decor = new DayDecor();
    private DatePickerEvents.OnDatePickedListener onDatePickedListener;
    private boolean festivalDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;

    private final float density;
    private final Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint();
    private final Rect cell = new Rect();
    private final DayItem item = new DayItem();
    private int downDay;

    public DatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        weekPaint.setTextAlign(Paint.Align.CENTER);
        weekPaint.setTextSize(13 * density);
        weekPaint.setColor(0xFF999999);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(15 * density);
    }

    /**
     * Shows the given month (1-12) of the given year.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    public void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    public void setDPDecor(DayDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        this.festivalDisplay = display;
    }

    public void setHolidayDisplay(boolean display) {
        this.holidayDisplay = display;
    }

    public void setDeferredDisplay(boolean display) {
        this.deferredDisplay = display;
    }

    public void setOnDatePickedListener(DatePickerEvents.OnDatePickedListener listener) {
        this.onDatePickedListener = listener;
    }

    // ---- the grid ----

    private Calendar firstOfMonth() {
        return new GregorianCalendar(year, month - 1, 1);
    }

    /** Column (0 = Sunday) of the 1st. */
    private int firstColumn() {
        return firstOfMonth().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return firstOfMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return (firstColumn() + daysInMonth() + 6) / 7;
    }

    private int headerHeight() {
        return (int) (32 * density);
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - headerHeight()) / (float) rows();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private void cellOf(int day, Rect out) {
        int index = firstColumn() + day - 1;
        float w = cellWidth();
        float h = cellHeight();
        float left = getPaddingLeft() + (index % 7) * w;
        float top = getPaddingTop() + headerHeight() + (index / 7) * h;
        out.set(Math.round(left), Math.round(top), Math.round(left + w), Math.round(top + h));
    }

    /** The day under (x, y), or 0. */
    private int dayAt(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        float gridTop = getPaddingTop() + headerHeight();
        if (w <= 0 || h <= 0 || x < getPaddingLeft() || y < gridTop) {
            return 0;
        }
        int col = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - gridTop) / h);
        if (col > 6 || row >= rows()) {
            return 0;
        }
        int day = row * 7 + col - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (7 * 48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        float cellSide = (width - getPaddingLeft() - getPaddingRight()) / 7f;
        int wanted = getPaddingTop() + getPaddingBottom() + headerHeight() + Math.round(cellSide * rows());
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth();
        Paint.FontMetrics weekMetrics = weekPaint.getFontMetrics();
        float weekBaseline = getPaddingTop() + headerHeight() / 2f - (weekMetrics.ascent + weekMetrics.descent) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKDAYS[i], getPaddingLeft() + w * i + w / 2, weekBaseline, weekPaint);
        }

        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        CalendarHelper days = CalendarHelper.getInstance();
        Paint.FontMetrics dayMetrics = dayPaint.getFontMetrics();
        for (int day = 1; day <= daysInMonth(); day++) {
            cellOf(day, cell);
            String date = CalendarHelper.key(year, month, day);
            boolean read = days.isRead(date);
            if (read) {
                decorPaint.reset();
                decor.drawDayBackground(canvas, cell, decorPaint, date);
            }
            item.date = date;
            item.dayText = String.valueOf(day);
            item.isToday = thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
            dayPaint.setColor(read ? Color.WHITE : 0xFF333333);
            float baseline = cell.exactCenterY() - (dayMetrics.ascent + dayMetrics.descent) / 2;
            decor.drawDayText(canvas, cell.centerX(), baseline, dayPaint, item);
            if (days.isReach(date)) {
                decorPaint.reset();
                decor.drawReachMark(canvas, cell, decorPaint);
            }
        }
    }

    // ---- picking ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != DisplayMode.SINGLE || !isEnabled()) {
            return false;
        }
        int day = dayAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downDay = day;
                return day != 0;
            case MotionEvent.ACTION_MOVE:
                if (day != downDay) {
                    downDay = 0; // slid off the day: no pick
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (day != 0 && day == downDay) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    if (onDatePickedListener != null) {
                        onDatePickedListener.onDatePicked(CalendarHelper.key(year, month, day));
                    }
                }
                downDay = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downDay = 0;
                return true;
            default:
                return true;
        }
    }
}
