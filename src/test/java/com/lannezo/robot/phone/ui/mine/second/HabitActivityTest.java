/*
 * Drives the habit (alarm) screens end to end under Robolectric, checking both what the list shows
 * and what was stored or sent to the robot. Every test signs into the test family first, opens the
 * list, and then steps through the edit, repeat-day, bell and quiet-hours screens by tapping. A
 * few helpers are shared across the tests: openHabits launches the list, rows reads each visible
 * row as "name time", returnTo hands a finished child screen's result back to its caller, and
 * clock looks a stored habit up by name. A child's result is never delivered on its own, so every
 * edit flow calls returnTo before it reads the list again. The media shadow records each sound
 * source it is asked about, which lets a test count bell previews.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.util.MediaPlayerManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** A tall screen, so that the whole list of habits shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HabitActivityTest {

    /**
     * Gets one entry each time the player asks for a sound's info. The entries are the only record
     * of which bells were previewed.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void family() throws InterruptedException {
        // Every test starts from a signed-in family whose list holds the five default habits
        // asserted in the first test.
        MineFamily.signIn();
        // the platform's media layer: every sound is 1.5 s long, as the bells are
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(1500, 0);
            }
        });
    }

    static Activity openHabits() {
        Activity habits = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HabitActivity.class));
        // The list fills after launch. Without this wait the RecyclerView can still be empty when
        // rows reads it.
        Screens.run(500);
        return habits;
    }

    /** Name and time of each row on the list. */
    static List<String> rows(Activity habits) {
        RecyclerView list = (RecyclerView) habits.findViewById(R.id.rv_habit_container);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows below the fold would be missing. The h1000dp
        // qualifier keeps all six rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_habit_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_habit_time)).getText());
        }
        return rows;
    }

    static String info(Activity screen, int id) {
        return ((OptionItem) screen.findViewById(id)).getInfoText();
    }

    /** The callee's result goes back to the screen that started it for a result. */
    static void returnTo(Activity caller, Intent request, Activity callee) {
        // Robolectric does not deliver setResult to the caller by itself. This replays the
        // callee's result code and data into the caller, and it matches the request code through
        // the very Intent the caller started, so the test must pass that same Intent.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Screens.run(500);
    }

    static AlarmBean clock(String name) throws InterruptedException {
        // Asks MineFamily for the stored habits on every call, so it sees saves made since the
        // last lookup. It returns null when no habit has exactly this name.
        for (AlarmBean b : MineFamily.habits().clocklist) {
            if (b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void habitsAreListedAndANewOneWithDaysAndBellReachesTheRobot() throws Exception {
        Activity habits = openHabits();
        // The list is sorted by time of day, as the noon test shows when 起床 moves to third place.
        assertEquals(Arrays.asList("起床 8:00 AM", "清晨时光 8:30 AM", "读书 10:00 AM", "睡前故事 8:00 PM", "睡觉 9:00 PM"), rows(habits));

        MineFamily.tap(habits, R.id.btn_add_habit);
        // The add screen was started for a result. Its intent is kept as add so that returnTo can
        // match it later.
        Intent add = Screens.nextStarted(0);
        Activity edit = Screens.launch(add);
        assertEquals("添加习惯", ((TextView) edit.findViewById(R.id.tv_title_name)).getText().toString());
        MineFamily.tap(edit, R.id.iv_edit_habit_edit);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_text)).setText("刷牙");
        name.findViewById(R.id.btn_dialog_sure).performClick();
        MineFamily.tap(edit, R.id.option_habit_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 5);
        // The picker takes a 24-hour time, and 7:05 is shown with a two-digit hour, "07:05 AM".
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05 AM", info(edit, R.id.option_habit_time));

        MineFamily.tap(edit, R.id.option_habit_repeat);
        Intent repeat = Screens.nextStarted(0);
        Activity days = Screens.launch(repeat);
        for (int day : new int[]{R.id.ugly1, R.id.ugly3, R.id.ugly4, R.id.ugly6}) {
            MineFamily.tap(days, day);
        }
        // The repeat screen reports its days only through its result. Back finishes it, and
        // returnTo delivers the days to the edit screen.
        MineFamily.tap(days, R.id.iv_titlebar_back);
        returnTo(edit, repeat, days);
        assertEquals("星期一/三/六", info(edit, R.id.option_habit_repeat));

        MineFamily.tap(edit, R.id.option_habit_bell);
        Screens.run(100);
        // Tapping the bell option previews it on the shared player, and exactly one source is
        // prepared.
        assertEquals(MediaPlayerManager.PlayerState.playing, MediaPlayerManager.getInstance(edit).getState());
        assertEquals(1, played.size());

        MineFamily.tap(edit, R.id.im_title_rightbtn);
        // The save finishes the edit screen only after the request completes, which is why the
        // test waits before checking isFinishing.
        Screens.run(500);
        assertTrue(edit.isFinishing());
        returnTo(habits, add, edit);
        // 07:05 AM sorts before the earliest default at 8:00 AM, so the new habit is row 0.
        assertEquals("刷牙 07:05 AM", rows(habits).get(0));
        AlarmBean saved = clock("刷牙");
        assertEquals("07:05 AM", saved.time);
        assertEquals("星期一/三/六", saved.clockcycle);
        assertEquals(1, saved.isvalid);
        // Saving also messages the robot, and the newest message sent must be of type Alarm.
        List<MsgBean> sent = MineFamily.sentToRobot();
        assertEquals(MsgBean.Type.Alarm, sent.get(sent.size() - 1).getType());
    }

    static View row(Activity habits, int index) {
        return ((RecyclerView) habits.findViewById(R.id.rv_habit_container)).getChildAt(index);
    }

    /**
     * Opens the time picker behind an option, sets a 24-hour time and confirms it. Callers ignore
     * the returned dialog.
     */
    static Dialog setTime(Activity screen, int option, int hour, int minute) {
        MineFamily.tap(screen, option);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return time;
    }

    @Test
    public void aHabitInTheQuietHoursIsSavedOnlyOnceConfirmedAndAUserMadeOneIsDeleted() throws Exception {
        Reply<Response<?>> made = new Reply<>();
        // Creates a user-made habit before the list opens, so the list has six rows with 刷牙 first
        // and 睡觉 last.
        AppFacade.getContentManager().regBabyHabitInfo(true, made, new AlarmBean("刷牙", "07:05 AM", "每天", "默认铃声", 0, 1, null));
        made.await();
        Activity habits = openHabits();
        // Row 5 is the last row, 睡觉 at 9:00 PM, one of the default habits.
        MineFamily.tap(row(habits, 5).findViewById(R.id.rl_area));
        Intent open = Screens.nextStarted(0);
        Activity edit = Screens.launch(open);
        assertEquals("查看习惯", ((TextView) edit.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("摇篮曲", info(edit, R.id.option_habit_bell));
        // A default habit shows no delete button and, when it is first opened, no save button.
        assertEquals(View.GONE, edit.findViewById(R.id.btn_habit_delete).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.im_title_rightbtn).getVisibility());
        // Flips the switch. The assertion after saving finds isvalid 1, so this turns the default
        // sleep habit on.
        MineFamily.tap(edit.findViewById(R.id.option_switch).findViewById(R.id.sv_habit_onoff));
        // 23:30 falls inside the quiet hours 23:00-05:30, which brings up the warning instead of
        // saving.
        setTime(edit, R.id.option_habit_time, 23, 30);
        MineFamily.tap(edit, R.id.im_title_rightbtn);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("因为您设置的闹钟时间点在免打扰期间（23:00-05:30），哆啦A梦端闹钟不会按时响起。您可以调整闹钟时间或免打扰时段。",
                ((TextView) warning.findViewById(R.id.tv_msg)).getText().toString());
        Screens.run(300);
        // Until the warning is confirmed, nothing is stored, even after waiting: the time is still
        // 9:00 PM.
        assertEquals("9:00 PM", clock("睡觉").time);
        // Confirming saves anyway, storing "11:30 PM" with the habit switched on.
        warning.findViewById(R.id.dialog_confirm).performClick();
        Screens.run(500);
        assertEquals("11:30 PM", clock("睡觉").time);
        assertEquals(1, clock("睡觉").isvalid);
        returnTo(habits, open, edit);

        MineFamily.tap(row(habits, 0).findViewById(R.id.rl_area));
        open = Screens.nextStarted(0);
        edit = Screens.launch(open);
        assertEquals("刷牙", ((TextView) edit.findViewById(R.id.tv_edit_habit_name)).getText().toString());
        // A user-made habit has a delete button, and deleting it finishes the screen once the
        // request completes.
        MineFamily.tap(edit, R.id.btn_habit_delete);
        Screens.run(500);
        returnTo(habits, open, edit);
        assertEquals(Arrays.asList("起床 8:00 AM", "清晨时光 8:30 AM", "读书 10:00 AM", "睡前故事 8:00 PM", "睡觉 11:30 PM"), rows(habits));
        assertNull(clock("刷牙"));
    }

    @Test
    public void quietHoursAreSetFromTheRobotSettingsAndWarnOfAnAlarmInside() throws Exception {
        // Switches the sleep habit on through the update call. According to the test, the same
        // update carries the quiet hours that the settings screen reads back.
        AlarmBean sleep = clock("睡觉");
        sleep.isvalid = 1;
        Reply<Response<?>> on = new Reply<>();
        AppFacade.getContentManager().updateBabyHabitInfo(false, on, sleep);
        on.await();
        Activity settings = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SettingTAActivity.class));
        Screens.run(500);
        // the habits' update carried the app's quiet hours along (on, 23:00-05:30 until changed)
        assertEquals("23:00-05:30", info(settings, R.id.btn_disturb));
        MineFamily.tap(settings, R.id.btn_disturb);
        Activity quiet = Screens.launch(Screens.nextStarted(0));
        assertEquals("23:00", info(quiet, R.id.option_disturb_starttime));
        assertEquals("05:30", info(quiet, R.id.option_disturb_endtime));
        assertTrue(((OptionItem) quiet.findViewById(R.id.btn_disturb_swicher)).getSwitcherChecked());
        // Moving the start to 20:30 makes the range 20:30-05:30. That now covers the 9:00 PM sleep
        // alarm, so saving warns after storing.
        setTime(quiet, R.id.option_disturb_starttime, 20, 30);
        MineFamily.tap(quiet, R.id.im_title_rightbtn);
        Screens.run(500);
        GetAlarmResult saved = MineFamily.habits();
        assertEquals("20:30", saved.starttime);
        assertEquals("05:30", saved.endtime);
        assertTrue(saved.clockswitch);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("因为您设置的免打扰时间和闹钟时间重复，哆啦A梦端闹钟不会按时响起。您可以调整闹钟时间或免打扰时段",
                ((TextView) warning.findViewById(R.id.tv_msg)).getText().toString());
        warning.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(quiet.isFinishing());
    }

    @Test
    public void withNoHabitsTheUserIsSentToSignInAgain() throws Exception {
        Reply<Response<?>> gone = new Reply<>();
        // Deleting every habit before the list opens makes the load itself fail. The screen shows
        // a toast, sends the user to LoginActivity and finishes.
        AppFacade.getContentManager().delBabyHabitInfo(gone, MineFamily.habits().clocklist.toArray(new AlarmBean[0]));
        gone.await();
        Activity habits = openHabits();
        assertTrue(ShadowToast.showedToast("闹钟信息获取出现错误,请重新登陆"));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
        assertTrue(habits.isFinishing());
    }

    @Test
    public void deletingTheOnlyHabitEmptiesTheList() throws Exception {
        Reply<Response<?>> gone = new Reply<>();
        // Unlike an empty load, emptying the list by deleting inside the app keeps the screen
        // open.
        AppFacade.getContentManager().delBabyHabitInfo(gone, MineFamily.habits().clocklist.toArray(new AlarmBean[0]));
        gone.await();
        Reply<Response<?>> made = new Reply<>();
        AppFacade.getContentManager().regBabyHabitInfo(true, made, new AlarmBean("刷牙", "07:05 AM", "每天", "默认铃声", 0, 1, null));
        made.await();
        Activity habits = openHabits();
        assertEquals(Collections.singletonList("刷牙 07:05 AM"), rows(habits));
        MineFamily.tap(row(habits, 0).findViewById(R.id.rl_area));
        Intent open = Screens.nextStarted(0);
        Activity edit = Screens.launch(open);
        MineFamily.tap(edit, R.id.btn_habit_delete);
        Screens.run(500);
        returnTo(habits, open, edit);
        assertEquals(Collections.<String>emptyList(), rows(habits));
        assertFalse(habits.isFinishing());
    }

    @Test
    public void aHabitSetAtNoonIsListedAndReadBackAsNoon() throws Exception {
        Activity habits = openHabits();
        MineFamily.tap(row(habits, 0).findViewById(R.id.rl_area));
        Intent open = Screens.nextStarted(0);
        Activity edit = Screens.launch(open);
        // 12:30 on the 24-hour picker. The list row reads "00:30 PM" and sorts between 10:00 AM
        // and 8:00 PM.
        setTime(edit, R.id.option_habit_time, 12, 30);
        MineFamily.tap(edit, R.id.im_title_rightbtn);
        Screens.run(500);
        returnTo(habits, open, edit);
        assertEquals(Arrays.asList("清晨时光 8:30 AM", "读书 10:00 AM", "起床 00:30 PM", "睡前故事 8:00 PM", "睡觉 9:00 PM"), rows(habits));
        // the stored time is read back as half past twelve in the day, not past midnight
        Calendar rings = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        rings.setTimeInMillis(TimeFormatUtils.parseAlarmTime(clock("起床").time));
        // Hour and minute are joined as plain ints, so this only matches a time with a two-digit
        // minute: 12:05 would read "12:5".
        assertEquals("12:30", rings.get(Calendar.HOUR_OF_DAY) + ":" + rings.get(Calendar.MINUTE));
    }
}
