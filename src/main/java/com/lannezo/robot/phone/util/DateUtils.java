/*
 * Static helpers with no shared state. Each call builds its own SimpleDateFormat or Calendar in
 * the device's default time zone. The parsers return 0 or false on bad input instead of throwing.
 * getAge fills the plain Age holder.
 */
package com.lannezo.robot.phone.util;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.AppFacade;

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
        // Example: "02:03.250" splits into "02" and "03.250"; the loop gives 2 * 60 + 3.25 =
        // 123.25 s, which rounds to 123250 ms.
        String[] parts = text.trim().split(":");
        // More than three fields cannot be hours, minutes and seconds, so such text gives 0.
        if (parts.length > 3) {
            return 0;
        }
        try {
            double seconds = 0;
            for (String part : parts) {
                // Each earlier field is worth 60 of the next, so the running total is multiplied
                // by 60 before the next field is added.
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
            // The pattern has no time part, so the result is 00:00 of that day in the local zone.
            // SimpleDateFormat is lenient by default, so a day such as 2017-02-30 rolls over into
            // March.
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
        // Comparing year and day of year ignores the time of day: 00:01 and 23:59 of the same day
        // match.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Today's local date, "yyyy-MM-dd".
     */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Epoch milliseconds in a SimpleDateFormat pattern, local time: "HH:mm", "yyyy.MM.dd"...
     */
    public static String formatMillisWith(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * The current year, "2017".
     */
    public static String currentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * The current month without a leading zero, "1" to "12", as the calendar screens write months.
     */
    public static String currentMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * Whether two "yyyy-M" or "yyyy-MM" months are the same month ("2017-09" and "2017-9" are).
     */
    public static boolean isSameMonth(String month, String other) {
        try {
            // With pattern "yyyy-M", the month field accepts one or two digits when parsing, so
            // both spellings give the same Date and equals compares them.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M");
            return format.parse(month).equals(format.parse(other));
        } catch (ParseException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Seconds as "mm:ss" ("01:05" for 65); hours go on counting minutes ("75:00").
     */
    public static String formatMinutesSeconds(int seconds) {
        // Example: 4500 seconds gives 75 and 0, so "75:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * What the robot's battery lasts, in minutes: "3小时20分钟", or with whole hours only when
     * withMinutes is false ("3小时"). Under an hour is "20分钟"; nothing left is the low-battery
     * sentence that the mine tab shows as it is.
     */
    public static String formatDurationShort(int minutes, boolean withMinutes) {
        if (minutes <= 0) {
            // The product name is fetched from the engine at call time.
            return String.format("%s快没电了,快去充电吧", AppFacade.getEngine().getProductName());
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // Example: 200 minutes gives "3小时20分钟"; 180 minutes gives "3小时" even with withMinutes,
        // since there are no minutes left over.
        if (!withMinutes || minutes % 60 == 0) {
            return minutes / 60 + "小时";
        }
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * The age today of someone born at birthday (epoch milliseconds): whole years, the month of
     * the current year of life (1 to 12) and the days into that month.
     */
    public static Age getAge(long birthday) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        // The whole-month difference is taken first, ignoring days. Example: born 2015-11-20,
        // today 2017-03-05 gives 24 + 2 - 10 = 16 months, since MONTH counts from 0.
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        int days = now.get(Calendar.DAY_OF_MONTH) - born.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            months--;
            Calendar lastMonth = (Calendar) now.clone();
            lastMonth.add(Calendar.MONTH, -1);
            // Borrowing a month adds the length of the previous calendar month. Continuing the
            // example: 5 - 20 = -15, plus February 2017's 28 days, gives 13 days and 15 months.
            days += lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // A birthday in the future gives negative months, and is shown as age 0, month 1, day 0.
        if (months < 0) {
            return new Age(0, 1, 0);
        }
        // The + 1 makes the month of life count from 1: 15 whole months is Age(1, 4, 13) in the
        // example.
        return new Age(months / 12, months % 12 + 1, days);
    }

    /**
     * An age: whole years, the month of the current year of life (1 to 12), days.
     */
    public static class Age {
        public int years;
        public int months;
        public int days;

        public Age(int years, int months, int days) {
            this.years = years;
            this.months = months;
            this.days = days;
        }
    }
}
