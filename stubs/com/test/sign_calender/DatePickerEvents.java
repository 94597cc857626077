// Stand-in for the sign calendar's listeners (com.test.sign_calender; not served by any registry).
package com.test.sign_calender;

/**
 * The listeners of DatePicker2.
 */
public final class DatePickerEvents {

    private DatePickerEvents() {
    }

    /**
     * Told the picked day as "yyyy-M-d" (no leading zeros, e.g. "2019-3-7").
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
