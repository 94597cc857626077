// Stand-in for the sign calendar's day cell (com.test.sign_calender; not served by any registry).
package com.test.sign_calender;

/**
 * One day of the month grid, as handed to DayDecor.drawDayText.
 */
public class DayItem {
    /** The day as "yyyy-M-d". */
    public String date;
    /** The day of the month as text. */
    public String dayText;
    public boolean isToday;
}
