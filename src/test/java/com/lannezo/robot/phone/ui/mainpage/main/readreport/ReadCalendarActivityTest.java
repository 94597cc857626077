/*
 * Checks the reading calendar and the reading-goal editor against the fake backend. Tests sign in
 * with SignedIn, sometimes record a robot reading first, open the calendar from the main screen's
 * read_clock button, and drive it by touch. tapDay turns a date into a point in the month grid,
 * and turn drags the goal wheel and lets it settle. goal reads the saved goal back from the server
 * to check what the editor stored, and one test runs with native graphics so that drawing the
 * calendar really renders.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import static com.lannezo.robot.phone.ui.mainpage.main.readreport.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.view.WheelView;
import com.lannezo.robot.phone.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ReadCalendarActivityTest {

    @Test
    public void theCalendarMarksTheReadDaysAndTheGoalIsEdited() throws Exception {
        // A robot reading is recorded before the screen opens, so today counts as a read day.
        BackendServer.robotRead(SignedIn.family(), 103, 60, 5);
        SignedIn.main().findViewById(R.id.read_clock).performClick();
        ReadCalendarActivity calendar = (ReadCalendarActivity) SignedIn.next();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1 to match the month shown.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.tv_year));
        assertEquals("目标： 10天/月，10分钟/天", text(calendar, R.id.read_goal));
        // today was read: its day opens that day's readings
        tapDay(calendar.findViewById(R.id.main_dp), today);
        assertEquals(ReadReportDayActivity.class.getName(), Screens.nextStarted(500).getComponent().getClassName());

        calendar.findViewById(R.id.btn_edit_goal).performClick();
        EditGoalActivity edit = (EditGoalActivity) SignedIn.next();
        assertEquals("10天", text(edit, R.id.tv_read_days_goal));
        assertEquals("10分钟", text(edit, R.id.tv_read_hours_goal));
        // the wheel turned two rows on, to 稳定期, brings that stage's goals
        turn(edit, 2);
        assertEquals("21天", text(edit, R.id.tv_read_days_goal));
        assertEquals("10本", text(edit, R.id.tv_read_add_book_goal));
        assertEquals("25分钟", text(edit, R.id.tv_read_hours_goal));
        edit.findViewById(R.id.btn_save_change).performClick();
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("目标调整成功"));
        assertTrue(edit.isFinishing());
        UserReadGoalResult goal = goal();
        assertEquals("稳定期", goal.type);
        assertEquals(21, goal.readdays);
        assertEquals(10, goal.appendbooks);
        // The server keeps the duration in seconds: 25 minutes are 1500.
        assertEquals(25 * 60, goal.readduration);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCalendarOpenedAgainStillDrawsTheReadDays() throws Exception {
        BackendServer.robotRead(SignedIn.family(), 103, 60, 5);
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.read_clock).performClick();
        // Built with its own controller so the first calendar can be paused, stopped and destroyed
        // for real before the second one opens.
        ActivityController<ReadCalendarActivity> first =
                Robolectric.buildActivity(ReadCalendarActivity.class, Screens.nextStarted(1000)).setup();
        // Drawing needs a non-zero size, since createBitmap rejects a zero width or height; 1000
        // ms lets layout and the readings come first.
        Screens.run(1000);
        draw(first.get().findViewById(R.id.main_dp));
        first.get().findViewById(R.id.iv_titlebar_back).performClick();
        first.pause().stop().destroy();
        main.findViewById(R.id.read_clock).performClick();
        ReadCalendarActivity again = (ReadCalendarActivity) SignedIn.next();
        // its read and reached days are drawn from the same resource drawables as the first time
        draw(again.findViewById(R.id.main_dp));
    }

    @Test
    public void aDayWithoutReadingTellsSoAndTheMonthStopsAtThisOne() throws Exception {
        SignedIn.family();
        SignedIn.main().findViewById(R.id.read_clock).performClick();
        ReadCalendarActivity calendar = (ReadCalendarActivity) SignedIn.next();
        tapDay(calendar.findViewById(R.id.main_dp), Calendar.getInstance());
        Screens.run(100);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("这天没有阅读记录哟~"));
        // With no reading on that day, the tap started no activity.
        assertNull(Screens.nextStarted(0));
        // next_month on the current month is refused with a toast rather than moving on.
        calendar.findViewById(R.id.next_month).performClick();
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("已经是当前月了"));
    }

    @Test
    public void leavingTheGoalWithChangesAsksFirst() throws Exception {
        SignedIn.family();
        EditGoalActivity.launch(SignedIn.main());
        EditGoalActivity edit = (EditGoalActivity) SignedIn.next();
        turn(edit, 1);
        // One row moved counts as an unsaved change, so back asks before leaving.
        edit.findViewById(R.id.iv_titlebar_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您有修改还没有保存,确定要退出吗?", ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("取消", ((TextView) ask.findViewById(R.id.dialog_cancle)).getText().toString());
        assertEquals("确定", ((TextView) ask.findViewById(R.id.dialog_confirm)).getText().toString());
        ask.findViewById(R.id.dialog_cancle).performClick();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.iv_titlebar_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(edit.isFinishing());
        // Leaving by confirm drops the change: the stored goal is still 起步期.
        assertEquals("起步期", goal().type);
    }

    private static UserReadGoalResult goal() throws InterruptedException {
        Reply<Response<UserReadGoalResult>> goal = new Reply<>();
        UserManager.getInstance().getReadGoal(goal);
        return goal.await().ok.get(0).result;
    }

    /** Draws the view as the screen would. */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Turns the goal wheel by rows, as a drag that comes to rest there. */
    private static void turn(EditGoalActivity edit, int rows) {
        WheelView wheel = (WheelView) edit.findViewById(R.id.read_goal);
        // A row is a fifth of the wheel's height, so a 500 px wheel scrolls 200 px for 2 rows; the
        // lone ACTION_UP ends the drag so the wheel settles where it rests.
        wheel.scrollTo(0, wheel.getScrollY() + rows * wheel.getHeight() / 5);
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        Screens.run(300);
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0, with no modifier keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Taps a day of the month shown in its cell: under a row of weekdays, a row per week from Sunday. */
    private static void tapDay(View picker, Calendar day) {
        Calendar first = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        // Column of the 1st, counted from Sunday as 0; a month starting on a Wednesday gives 3.
        int column0 = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Weeks shown, rounding up: with 31 days from column 3, (3 + 31 + 6) / 7 = 5 rows.
        int rows = (column0 + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        int header = AndroidUtil.dpToPx(picker.getContext(), 32f);
        int index = column0 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = (index % 7 + 0.5f) * picker.getWidth() / 7f;
        // In that month the 15th has index 17, so column 17 % 7 = 3 and week row 17 / 7 = 2, and
        // the touch lands in the middle of that cell below the 32 dp header.
        float y = header + (index / 7 + 0.5f) * (picker.getHeight() - header) / rows;
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // A down and an up at one point make the tap.
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }
}
