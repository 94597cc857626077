/*
 * Checks the parsing in DateUtils: durations written like a media time point, plain log dates, and
 * the today test.
 */
package com.lannezo.robot.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void pageTimePointReadsAsMillisecondsAndUnreadableAsZero() {
        // Fields are read as hours:minutes:seconds from the right. 1 h 2 min 3.5 s is 3723500 ms,
        // and 02:03.250 is 123250 ms; surrounding spaces are trimmed.
        assertEquals(3723500, DateUtils.parseDurationMillis("01:02:03.5"));
        assertEquals(123250, DateUtils.parseDurationMillis("02:03.250"));
        assertEquals(3500, DateUtils.parseDurationMillis(" 3.5 "));
        assertEquals(0, DateUtils.parseDurationMillis(""));
        // More than three fields, or a part that is not a number, reads as 0.
        assertEquals(0, DateUtils.parseDurationMillis("1:2:3:4"));
        assertEquals(0, DateUtils.parseDurationMillis("1:xx"));
    }

    @Test
    public void logDateIsLocalMidnightAndCountsAsTodayOnlyOnItsDay() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(DateUtils.parseDateMillis("2016-03-01"));
        assertEquals(2016, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
        assertFalse(DateUtils.isToday(day.getTime()));

        assertTrue(DateUtils.isToday(new Date(DateUtils.parseDateMillis(DateUtils.todayDate()))));
        // A string that is not a date gives 0 rather than throwing.
        assertEquals(0, DateUtils.parseDateMillis("log"));
    }
}
