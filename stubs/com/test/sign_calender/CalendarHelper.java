// Stand-in for the sign calendar's day store (com.test.sign_calender; not served by any registry).
package com.test.sign_calender;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The days DatePicker2 decorates: read days (DayDecor.drawDayBackground) and reach days, the read
 * days that met the goal (DayDecor.drawReachMark). Days are "yyyy-M-d"; leading zeros are
 * accepted. Each set call replaces its list.
 */
public class CalendarHelper {

    private static CalendarHelper instance;

    private final Set<String> readDates = new HashSet<>();
    private final Set<String> reachDates = new HashSet<>();

    public static synchronized CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper();
        }
        return instance;
    }

    public synchronized void clear() {
        readDates.clear();
        reachDates.clear();
    }

    public synchronized void setReadDates(List<String> dates) {
        fill(readDates, dates);
    }

    public synchronized void setReachDates(List<String> dates) {
        fill(reachDates, dates);
    }

    synchronized boolean isRead(String date) {
        return readDates.contains(date);
    }

    synchronized boolean isReach(String date) {
        return reachDates.contains(date);
    }

    private static void fill(Set<String> set, List<String> dates) {
        set.clear();
        if (dates == null) {
            return;
        }
        for (String date : dates) {
            String key = key(date);
            if (key != null) {
                set.add(key);
            }
        }
    }

    /** "2019-03-07" and "2019-3-7" both give "2019-3-7"; null for anything else. */
    static String key(String date) {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return key(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String key(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }
}
