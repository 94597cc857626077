/*
 * Checks the do-not-disturb window through isNoRingTime. The window takes effect only once
 * setNoRingTime applies the stored start, end and on flag. It also has to survive a new engine and
 * cover both overnight and same-day spans.
 */
package com.lannezo.robot.phone.facade.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannezo.robot.phone.core.FreshApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoRingTimeTest {

    /** As the settings screens apply the do-not-disturb setting. */
    private static void apply(AppPreferences engine) {
        engine.setNoRingTime(engine.getDisturbStartTime(), engine.getDisturbEndTime(), engine.isDisturbOpen());
    }

    @Test
    public void windowSilencesOvernightFromStartToNextMorningOrWithinOneDay() {
        AppPreferences engine = FreshApp.start();
        apply(engine); // default 23:00-05:30, on
        engine = FreshApp.start(); // kept across a restart
        // The overnight window 23:00-05:30 wraps past midnight: 23:10, 2:00 and 5:29 fall inside,
        // while 5:31, noon and 22:59 do not.
        assertTrue(engine.isNoRingTime(23, 10));
        assertTrue(engine.isNoRingTime(2, 0));
        assertTrue(engine.isNoRingTime(5, 29));
        assertFalse(engine.isNoRingTime(5, 31));
        assertFalse(engine.isNoRingTime(12, 0));
        assertFalse(engine.isNoRingTime(22, 59));

        engine.setDisturbStartTime("12:30");
        engine.setDisturbEndTime("14:00");
        apply(engine);
        // A same-day window includes its start minute: 12:30 and 13:00 are silenced, 12:10 and
        // 15:00 are not.
        assertTrue(engine.isNoRingTime(12, 30));
        assertTrue(engine.isNoRingTime(13, 0));
        assertFalse(engine.isNoRingTime(12, 10));
        assertFalse(engine.isNoRingTime(15, 0));
    }

    @Test
    public void windowThatIsOffUnsetOrUnreadableDoesNotSilence() {
        AppPreferences engine = FreshApp.start();
        // The defaults are on, but nothing has been applied yet, so 2:00 still rings.
        assertFalse(engine.isNoRingTime(2, 0));

        engine.setDisturbOpen(false);
        apply(engine);
        assertFalse(engine.isNoRingTime(2, 0));

        engine.setDisturbOpen(true);
        apply(engine);
        // An unreadable start is refused with false and leaves the window applied just before in
        // force, so 2:00 stays silenced.
        assertFalse(engine.setNoRingTime("25h", "5:30", true));
        assertTrue(engine.isNoRingTime(2, 0));
    }
}
