/*
 * Checks the report tab that MainActivity shows first, and its one-time guide to the continuous
 * scan. Both tests rebuild the family with SignedIn.family and launch the main screen with
 * SignedIn.main, which waits for the report to load. The first test reads the totals, today's
 * reading, the six-month chart and the programme list. The second clicks the guide, then checks
 * that it is gone, that the scan screen is started, and that a newly launched main screen no
 * longer shows it.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import static com.lannezo.robot.phone.ui.mainpage.main.readreport.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan.ContinutyScanActivity;
import com.lannezo.robot.phone.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadReportFragmentTest {

    @Test
    public void theReportTabShowsTheReportTodaysReadingAndTheProgramme() throws Exception {
        BackendServer.robotRead(SignedIn.family(), 103, 60, 5);
        // The date is taken one minute back, when today's reading began, so it matches that
        // reading's date even just after midnight.
        String today = DateUtils.formatMillisWith(System.currentTimeMillis() - 60000L, "yyyy-MM-dd");
        MainActivity main = SignedIn.main();
        assertEquals("小米的阅读报告", text(main, R.id.tv_title));
        // three books of the robot's history and today's: five readings on four days
        assertEquals("4", text(main, R.id.tv_read_books));
        assertEquals("5", text(main, R.id.tv_read_times));
        assertEquals("4", text(main, R.id.read_days));
        assertEquals(today, text(main, R.id.read_date));
        assertEquals("共阅读了1本", text(main, R.id.read_book_sum));
        View book = ((ViewGroup) main.findViewById(R.id.report_books)).getChildAt(0);
        assertEquals("小熊过生日", ((TextView) book.findViewById(R.id.tv_name_item)).getText().toString());
        // the books added in each of the last six months: all four
        LineDataSet added = (LineDataSet) ((LineChart) main.findViewById(R.id.line_chart)).getData().a(0);
        // The entries are summed rather than read one by one, since the four books may fall in any
        // of the six months.
        float sum = 0;
        for (int i = 0; i < added.getEntryCount(); i++) {
            sum += added.getEntryForIndex(i).getY();
        }
        assertEquals(6, added.getEntryCount());
        assertEquals(4f, sum, 0f);
        // the starting-line programme's three newest audios
        ViewGroup programme = (ViewGroup) main.findViewById(R.id.ll_name_layout);
        assertEquals(View.VISIBLE, main.findViewById(R.id.read_run).getVisibility());
        // Three audios are listed, and the first child is checked against the newest issue.
        assertEquals(3, programme.getChildCount());
        assertEquals("第801期", ((TextView) programme.getChildAt(0).findViewById(R.id.tv_music_date)).getText().toString());
        assertEquals("起跑线：认识颜色", ((TextView) programme.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());
        // on the first show the guide points at the continuous scan
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_known).getVisibility());
    }

    @Test
    public void theGuideLeadsToTheContinuousScanAndShowsOnlyOnce() throws Exception {
        SignedIn.family();
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.iv_known).performClick();
        Screens.run(100);
        // The guide is removed from the layout, not just hidden, so the lookup finds nothing.
        assertNull(main.findViewById(R.id.iv_known));
        // Only the started intent is checked; the scan screen itself is never launched here.
        assertEquals(ContinutyScanActivity.class.getName(), Screens.nextStarted(500).getComponent().getClassName());
        // A second launch of the main screen in the same app also leaves the guide out, so the
        // dismissal lasts beyond the activity that showed it.
        assertNull(SignedIn.main().findViewById(R.id.iv_known));
    }
}
