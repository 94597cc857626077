/*
 * Converts times for display and scheduling. parseAlarmTime turns a 12-hour clock string into the
 * next matching epoch timestamp in the GMT+8 zone. The two formatRelative methods turn a parsed
 * date into a relative label, such as just now, minutes or hours ago, or yesterday, falling back
 * to dates. Both formatters share the same thresholds and differ only in the date patterns used
 * for older times.
 */
package com.lannezo.robot.app.util;

import android.os.SystemClock;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {
    public static long parseAlarmTime(String timeStr) throws ParseException {
        // Elapsed-realtime base, used only to log firstTime, the matching elapsed-realtime
        // instant.
        long mills = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();
        SimpleDateFormat dateformat1 = new SimpleDateFormat("h:mm a", Locale.US);
        // The US locale keeps the AM/PM marker in English; "7:30 PM" gives hour 19, minute 30, and
        // unparsable text throws ParseException to the caller.
        Date d1 = dateformat1.parse(timeStr);
        Calendar dataCalendar = Calendar.getInstance();
        dataCalendar.setTime(d1);
        //当前设置的小时的分钟
        int minute = dataCalendar.get(Calendar.MINUTE);
        //小时
        int hourInt = dataCalendar.get(Calendar.HOUR_OF_DAY);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //设置成中国时区
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.HOUR_OF_DAY, hourInt);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        long selectTimeStamp = mCalendar.getTimeInMillis();

        // A time that has already passed today moves to tomorrow: at 20:00, "7:30 PM" yields
        // tomorrow 19:30.
        if (systemTime > selectTimeStamp) {
            Logger.debug("BellLog", "设置的时间小于当前时间");
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTimeStamp = mCalendar.getTimeInMillis();
        }

        long time = selectTimeStamp - systemTime;
        long firstTime = mills + time;
        logTime("time ==== " + ToastUtil.formatTime(time) + ", selectTime ===== " + ToastUtil.formatTime(selectTimeStamp) + ", systemTime ==== " + ToastUtil.formatTime(systemTime) + ", firstTime === " + ToastUtil.formatTime(firstTime));
        // Returns wall-clock epoch milliseconds, not the elapsed-realtime firstTime.
        return selectTimeStamp;
    }

    private static void logTime(String info) {
        Logger.debug("BellLog", "" + info);
        // Writes to both the debug log and the alarm system log.
        SystemLog.logAlarm("parse time:" + info);
    }

    /**
     * @param dateStr 时间字符串
     * @param format 时间格式
     * @return 差值时间
     */
    public static String formatRelativeDateTime(String dateStr, String format, String outFormat) {
        // Stays empty for null input, a parse failure or a bad pattern, since the exceptions are
        // caught below.
        String result = "";
        try {
            if (dateStr != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date sendTime = sdf.parse(dateStr);

                Date today = new Date();

                sdf = new SimpleDateFormat("yyyy");
                // Formatting today's year and parsing it back gives 1 January 00:00 of this year
                // in the default zone; the same step with yyyy-MM-dd gives today's midnight.
                Date todayYearO = sdf.parse(sdf.format(today));
                Date todayYear = new Date(todayYearO.getTime());

                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date todayO = sdf.parse(sdf.format(today));
                Date todayO2 = new Date(todayO.getTime());
                // Yesterday's midnight, taken as exactly 24 hours earlier.
                Date yesterdayO = new Date(todayO2.getTime() - 1000 * 60 * 60 * 24);

                if (sendTime != null) {
                    sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
                    // Milliseconds since the send time; a future time is negative and so falls
                    // into the just-now branch.
                    long todayl = today.getTime() - sendTime.getTime();

                    // Times from earlier years always get a full date, checked before any relative
                    // rule.
                    if (sendTime.before(todayYear)) {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        result = sdf.format(sendTime);
                    } else if (todayl < 60 * 1000) {  // 当日一分钟以内为“刚刚”
                        result = "刚刚";
                    } else if (todayl < 60 * 60 * 1000) {  // 一小时以内为“xx分钟前”
                        // The long division truncates before Math.ceil runs, so 150000 ms gives 2
                        // minutes, not 3.
                        result = (int) Math.ceil(todayl / (60 * 1000)) + "分钟前";
                    } else if (todayl < 24 * 60 * 60 * 1000 && sendTime.after(todayO2)) {  // 今天之内，3小时以内为“xx小时前”
                        int hour = (int) Math.ceil(todayl / (60 * 60 * 1000));
                        if (hour < 3) {
                            result = hour + "小时前";
                        } else {
                            sdf = new SimpleDateFormat("aKK:mm");
                            result = sdf.format(sendTime);
                        }
                    } else if (sendTime.before(todayO2) && sendTime.after(yesterdayO)) { // 昨天
                        sdf = new SimpleDateFormat("HH:mm");
                        result = "昨天" + sdf.format(sendTime);
                    } else {  // 今年内今年内今天才为“xx小时前“，如果是前天或者更早的，再显示为日期
                        // Earlier days of this year keep a full date and time.
                        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
                        result = sdf.format(sendTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same steps and thresholds as formatRelativeDateTime, but earlier years print as yyyy-MM-dd
     * and older days of this year as MM-dd, with no time.
     */
    public static String formatRelativeTime(String dateStr, String format) {
        String result = "";
        try {
            if (dateStr != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date sendTime = sdf.parse(dateStr);

                Date today = new Date();

                sdf = new SimpleDateFormat("yyyy");
                Date todayYearO = sdf.parse(sdf.format(today));
                Date todayYear = new Date(todayYearO.getTime());

                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date todayO = sdf.parse(sdf.format(today));
                Date todayO2 = new Date(todayO.getTime());
                Date yesterdayO = new Date(todayO2.getTime() - 1000 * 60 * 60 * 24);

                if (sendTime != null) {
                    sdf = new SimpleDateFormat("MM-dd");
                    long todayl = today.getTime() - sendTime.getTime();

                    if (sendTime.before(todayYear)) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        result = sdf.format(sendTime);
                    } else if (todayl < 60 * 1000) {  // 当日一分钟以内为“刚刚”
                        result = "刚刚";
                    } else if (todayl < 60 * 60 * 1000) {  // 一小时以内为“xx分钟前”
                        // Same truncation as above: 150000 ms gives 2 minutes.
                        result = (int) Math.ceil(todayl / (60 * 1000)) + "分钟前";
                    } else if (todayl < 24 * 60 * 60 * 1000 && sendTime.after(todayO2)) {  // 今天之内，3小时以内为“xx小时前”
                        int hour = (int) Math.ceil(todayl / (60 * 60 * 1000));
                        if (hour < 3) {
                            result = hour + "小时前";
                        } else {
                            sdf = new SimpleDateFormat("aKK:mm");
                            result = sdf.format(sendTime);
                        }
                    } else if (sendTime.before(todayO2) && sendTime.after(yesterdayO)) { // 昨天
                        sdf = new SimpleDateFormat("HH:mm");
                        result = "昨天" + sdf.format(sendTime);
                    } else {  // 今年内今年内今天才为“xx小时前“，如果是前天或者更早的，再显示为日期
                        sdf = new SimpleDateFormat("MM-dd");
                        result = sdf.format(sendTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
