/*
 * Checks the Mine tab: the baby and robot lines it shows, the robot state it asks for and
 * displays, the unread mark for pushed messages, and the pages its entries open. Before every
 * test, MineFamily.signIn builds a fresh family. Each test opens the main screen, selects the tab
 * and works on the tab's view. The lines helper advances the main looper and collects every text
 * the rotating switcher shows. Robot answers are fed in through MineFamily.robotSays, and the
 * lines are read again after each one.
 */
package com.lannezo.robot.phone.ui.mine.first;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.ui.mine.second.AppMsgActivity;
import com.lannezo.robot.phone.ui.mine.second.FamilyGroupActivity;
import com.lannezo.robot.phone.ui.mine.second.HabitActivity;
import com.lannezo.robot.phone.ui.mine.second.SettingAppActivity;
import com.lannezo.robot.phone.ui.mine.second.SettingTAActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void family() throws InterruptedException {
        MineFamily.signIn();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The robot's state lines that scroll by (one a second) from the next switch on. */
    static Set<String> lines(View page) {
        Set<String> shown = new HashSet<>();
        TextSwitcher switcher = (TextSwitcher) page.findViewById(R.id.text_switcher);
        // The first second passes before any text is collected, so lines left over from before the
        // call are skipped.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // Six steps of 500 ms cover three seconds, about three switches. Both children are read
        // because the switcher holds the outgoing and the incoming line.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            for (int child = 0; child < switcher.getChildCount(); child++) {
                shown.add(((TextView) switcher.getChildAt(child)).getText().toString());
            }
        }
        // A child that has never been given text shows an empty string, which is not a robot line.
        shown.remove("");
        return shown;
    }

    static Set<String> set(String... lines) {
        return new HashSet<>(Arrays.asList(lines));
    }

    @Test
    public void mineTabShowsTheBabyAndTheRobotAndOpensItsPages() {
        View page = MineFamily.mineTab(MineFamily.main()).getView();
        assertEquals(MineFamily.BABY, text(page, R.id.tv_name_baby));
        assertEquals("3岁", text(page, R.id.tv_baby_age_name));
        assertEquals("哆啦A梦设置", text(page, R.id.ta_status));
        // Before the robot answers, the tab shows a pair of placeholder lines.
        assertEquals(set("正在获取,请稍后", "电量剩余,未知"), lines(page));
        // the tab asks the robot for its state; the robot answers over IM
        MsgBean asked = MineFamily.sentToRobot().get(0);
        assertEquals(MsgBean.Type.ReqTAStatus, asked.getType());
        MineFamily.robotSays(MsgBean.Type.TAStatusInfo, "{\"status\":\"idle\",\"battery\":40}");
        // An answer with a status and a battery level replaces both placeholders with a state line
        // and a battery line.
        assertEquals(set("空闲", "哆啦A梦可待机30小时"), lines(page));
        // a pushed message marks the messages entry until it is opened
        View unread = page.findViewById(R.id.btn_app_msg).findViewById(R.id.iv_red_point_right);
        assertEquals(View.GONE, unread.getVisibility());
        MineFamily.pushArrives("新的点赞", "{\"type\":\"like\",\"author\":\"乐乐妈妈\"}");
        assertEquals(View.VISIBLE, unread.getVisibility());

        // Each pair is an entry's view id and the activity class its tap must start.
        Object[][] entries = {{R.id.btn_entrance_family, FamilyGroupActivity.class}, {R.id.btn_habit_management, HabitActivity.class},
                {R.id.btn_setting_ta, SettingTAActivity.class}, {R.id.btn_setting_app, SettingAppActivity.class},
                {R.id.btn_app_msg, AppMsgActivity.class}};
        for (Object[] entry : entries) {
            // tap runs the looper between taps, so each entry's click is taken and starts its own
            // screen.
            MineFamily.tap(page.findViewById((Integer) entry[0]));
            assertEquals(((Class<?>) entry[1]).getName(), Screens.nextStarted(1000).getComponent().getClassName());
        }
        // Opening the messages page clears the mark the push set.
        assertEquals(View.GONE, unread.getVisibility());
    }

    @Test
    public void robotLinesFollowItsStateAndBattery() {
        View page = MineFamily.mineTab(MineFamily.main()).getView();
        // With no answer for 30 seconds, the tab falls back to the offline line.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(set("离线（未联网、关机、长时间未使用）"), lines(page));

        MineFamily.robotSays(MsgBean.Type.TAStatusInfo, "{\"status\":\"play_story\",\"info\":\"小猪佩奇\",\"battery\":40}");
        assertEquals(set("宝宝在听《小猪佩奇》", "哆啦A梦可听2小时"), lines(page));
        // A battery of 101 is above the percentage range, and the tab shows the unknown-battery
        // line.
        MineFamily.robotSays(MsgBean.Type.TAStatusInfo, "{\"status\":\"sleep\",\"battery\":101}");
        assertEquals(set("休眠", "哆啦A梦电量未知.."), lines(page));
        // At a battery of 3 the tab shows the charge warning in place of a time estimate.
        MineFamily.robotSays(MsgBean.Type.TAStatusInfo, "{\"status\":\"idle\",\"battery\":3}");
        assertEquals(set("空闲", "哆啦A梦快没电了,快去充电吧"), lines(page));
    }
}
