// Stand-in for the sign calendar's pick mode (com.test.sign_calender; not served by any registry).
package com.test.sign_calender;

/**
 * What a tap on a day does in DatePicker2: NONE (the default) only shows the days, SINGLE picks
 * the tapped day and tells the OnDatePickedListener.
 */
public enum DisplayMode {
    NONE, SINGLE
}
