/*
 * Drives the habit analysis screen for a family set up by SignedIn and checks what it draws from
 * the backend's reading records. Each test rebuilds the app and backend through SignedIn.family
 * and adds readings with BackendServer.robotRead. It then clicks the habit entry on the main
 * screen and takes the started activity from SignedIn.next. The assertions read the read and
 * unread day counts, the pie slices, the per-subject counts with the radar summary, and the line
 * chart of books added per month, whose year the last and next buttons step through.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import static com.lannezo.robot.phone.ui.mainpage.main.readreport.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReadHabitAnalysisActivityTest {

    @Test
    public void theAnalysisChartsTheReadingRecords() throws Exception {
        BackendServer.robotRead(SignedIn.family(), 103, 60, 5);
        SignedIn.main().findViewById(R.id.read_habit).performClick();
        Activity habits = SignedIn.next();
        assertEquals("习惯分析", text(habits, R.id.tv_titlebar_title));
        // read on four of the six days since the robot's first reading
        assertEquals("已阅读  4天", text(habits, R.id.read_days));
        assertEquals("未阅读  2天", text(habits, R.id.unread_days));
        // The slices are fractions of the six days, not counts. Four read days give 4/6 ≈ 0.667
        // and two unread days give 2/6 ≈ 0.333, compared within 1e-6 because they are floats.
        DataSet<?> days = (DataSet<?>) ((PieChart) habits.findViewById(R.id.chart2)).getData().a(0);
        assertEquals(4 / 6f, days.getEntryForIndex(0).getY(), 1e-6);
        assertEquals(2 / 6f, days.getEntryForIndex(1).getY(), 1e-6);
        // the subjects of the five readings: three of good habits, one of science, one of family and friends
        assertEquals("3", text(habits, R.id.tv_life_habit));
        assertEquals("1", text(habits, R.id.tv_life_bk));
        assertEquals("1", text(habits, R.id.tv_social));
        assertEquals("0", text(habits, R.id.tv_art));
        assertTrue(text(habits, R.id.radar_desc).startsWith("宝宝在“生活习惯”主题方面的阅读量突出"));
        // the books added in each month of this year
        DataSet<?> added = (DataSet<?>) ((LineChart) habits.findViewById(R.id.line_chart)).getData().a(0);
        // One entry for each month of the shown year, whether or not anything was added in it.
        assertEquals(12, added.getEntryCount());
        // Calendar.MONTH counts from 0 for January, so it is the entry index for this month. The
        // float value is cut to int so that 3.0 compares equal to the label's "3".
        assertEquals(text(habits, R.id.cur_month_append),
                (int) added.getEntryForIndex(Calendar.getInstance().get(Calendar.MONTH)).getY() + "");
    }

    @Test
    public void oneReadingInEachOtherSubjectBesideTheGoodHabitsIsBalanced() throws Exception {
        int robot = SignedIn.family();
        BackendServer.robotRead(robot, 103, 60, 5);
        // The second reading adds a book of a further subject, so four subjects have at least one
        // reading and only art has none.
        BackendServer.robotRead(robot, 106, 60, 5);
        SignedIn.main().findViewById(R.id.read_habit).performClick();
        Activity habits = SignedIn.next();
        // three of good habits; one each of science, family and friends, and character; none of art
        assertEquals("3", text(habits, R.id.tv_life_habit));
        assertEquals("1", text(habits, R.id.tv_life_bk));
        assertEquals("1", text(habits, R.id.tv_social));
        assertEquals("1", text(habits, R.id.tv_character));
        assertEquals("0", text(habits, R.id.tv_art));
        String desc = text(habits, R.id.radar_desc);
        assertTrue(desc, desc.startsWith("宝宝的阅读主题分布非常均衡"));
    }

    @Test
    public void theYearStepsBackAndStopsAtThisYear() throws Exception {
        SignedIn.family();
        SignedIn.main().findViewById(R.id.read_habit).performClick();
        Activity habits = SignedIn.next();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The screen starts on the current year, so stepping forward only raises the toast.
        habits.findViewById(R.id.next_month).performClick();
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("已经是最后一年了"));
        // two years back nothing was added
        habits.findViewById(R.id.last_month).performClick();
        // Each step waits so the previous year's data has loaded before the next click.
        Screens.run(500);
        habits.findViewById(R.id.last_month).performClick();
        Screens.run(500);
        assertEquals((year - 2) + "年", text(habits, R.id.tv_year));
        DataSet<?> added = (DataSet<?>) ((LineChart) habits.findViewById(R.id.line_chart)).getData().a(0);
        // A maximum of 0 means every month's entry in that year is 0.
        assertEquals(0f, added.getYMax(), 0f);
    }
}
