/*
 * Checks how the weekday picker turns its checked days into the repeat label it hands back. Each
 * case opens the picker with a label in week_extra, taps day views to toggle them, presses the
 * title-bar back button and reads return_extra from the result. A launch with an empty label is
 * expected to close at once.
 */
package com.lannezo.robot.phone.ui.mine.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.MineFamily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmDateSelectActivityTest {

    @Before
    public void app() {
        FreshApp.start();
        Screens.device();
    }

    /** Opens the days as EditHabitActivity does, with the habit's label; taps the days; returns the new label. */
    private static String relabel(String label, int... days) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDateSelectActivity.class);
        intent.putExtra("week_extra", label);
        Activity screen = Screens.launch(intent);
        for (int day : days) {
            MineFamily.tap(screen, day);
        }
        MineFamily.tap(screen, R.id.iv_titlebar_back);
        // Back leaves with result code 0, the value of Activity.RESULT_CANCELED, yet the new label
        // still travels in the result intent.
        assertEquals(0, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("return_extra");
    }

    @Test
    public void theRepeatLabelFollowsTheCheckedDays() {
        // From 工作日 (workdays), checking ugly5 and ugly6 gives 每天 (every day). From every day,
        // unchecking ugly0 to ugly4 leaves 周末 (weekend).
        assertEquals("每天", relabel("工作日", R.id.ugly5, R.id.ugly6));
        assertEquals("周末", relabel("每天", R.id.ugly0, R.id.ugly1, R.id.ugly2, R.id.ugly3, R.id.ugly4));
        assertEquals("不重复", relabel("周末", R.id.ugly5, R.id.ugly6));
        assertEquals("工作日", relabel("不重复", R.id.ugly0, R.id.ugly1, R.id.ugly2, R.id.ugly3, R.id.ugly4));
        // One day plus ugly6 gives the two day names joined by a slash: 星期二 (Tuesday) becomes
        // 星期二/日.
        assertEquals("星期二/日", relabel("星期二", R.id.ugly6));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), AlarmDateSelectActivity.class);
        Activity closed = Screens.launch(none.putExtra("week_extra", ""));
        assertTrue(closed.isFinishing());
        // Code 1 is Activity.RESULT_FIRST_USER, kept apart from the 0 that a normal back gives.
        assertEquals(1, shadowOf(closed).getResultCode());
    }
}
