package com.lannezo.robot.phone.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app writes them ("yyyy-MM-dd", local time) and the time points of picture-book
 * pages.
 */
public class DateUtils {

    /**
     * A time point such as "01:02:03.5", "02:03.250", "3.5" or "3" (hours, minutes, seconds, with
     * an optional fraction of a second) in milliseconds: 3723500, 123250, 3500, 3000. Empty or
     * unreadable text gives 0.
     */
    public static int parseDurationMillis(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String[] parts = text.trim().split(":");
        if (parts.length > 3) {
            return 0;
        }
        try {
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Local midnight of a "yyyy-MM-dd" date in epoch milliseconds; 0 when the text is not such a
     * date.
     */
    public static long parseDateMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether date falls on the current local day.
     */
    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Today's local date, "yyyy-MM-dd".
     */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
