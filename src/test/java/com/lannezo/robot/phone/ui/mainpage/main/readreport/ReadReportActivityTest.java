/*
 * Follows the reading history from the main screen: the day list and its paging, the books of one
 * day, and the medal grid reached from the mine tab. One test builds the family with
 * SignedIn.family and adds three readings of different ages. It then walks through the screens in
 * order, each started from the one before and taken with SignedIn.next. day turns a count of days
 * back into the date text the list shows, swipeUp drags the list so it scrolls and asks for its
 * next page, and loaded reads the address the image loader was given for a medal.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import static com.lannezo.robot.phone.ui.mainpage.main.readreport.SignedIn.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReadReportActivityTest {

    @Test
    public void theHistoryPagesTheDaysAndTheMedalsShow() throws Exception {
        int robot = SignedIn.family();
        // today, the history's three days and two long readings begun 7 and 9 days ago: six days
        BackendServer.robotRead(robot, 103, 60, 5);
        // The third argument is how many seconds ago the reading began, so this reading falls 7
        // days back.
        BackendServer.robotRead(robot, 106, 7 * 86400, 2);
        BackendServer.robotRead(robot, 107, 9 * 86400, 2);
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.option_read_record).findViewById(R.id.tv_info).performClick();
        Activity history = SignedIn.next();
        assertEquals("阅读记录", text(history, R.id.tv_titlebar_title));
        RecyclerView days = (RecyclerView) history.findViewById(R.id.rv_base_item_list);
        // Position 0 is today, so position 1 is yesterday's row.
        View yesterday = days.getLayoutManager().findViewByPosition(1);
        assertEquals(day(1), ((TextView) yesterday.findViewById(R.id.read_date)).getText().toString());
        assertEquals("共阅读了2本书", ((TextView) yesterday.findViewById(R.id.read_book_sum)).getText().toString());
        // five days a page; the sixth comes at the end of the list
        assertEquals(5, days.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            swipeUp(days);
        }
        Screens.run(500);
        // After the scrolls the adapter holds all six days, and position 5 is the oldest, 9 days
        // back.
        View last = days.getLayoutManager().findViewByPosition(5);
        assertEquals(day(9), ((TextView) last.findViewById(R.id.read_date)).getText().toString());

        // the books of one day
        ReadReportDayActivity.start(history, day(1));
        Activity books = SignedIn.next();
        RecyclerView list = (RecyclerView) books.findViewById(R.id.rv_base_item_list);
        assertEquals(DateUtils.formatMillisWith(System.currentTimeMillis() - 86400000L, "yyyy年 M月 d日"), text(books, R.id.tv_titlebar_title));
        assertEquals("月亮去哪儿了", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_item)).getText().toString());
        assertEquals("5分0秒", ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("小熊的雨伞", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name_item)).getText().toString());

        // the medals, from the mine tab: two groups of three
        main.findViewById(R.id.option_5).performClick();
        Screens.run(500);
        main.findViewById(R.id.btn_medal).performClick();
        Activity medals = SignedIn.next();
        RecyclerView grid = (RecyclerView) medals.findViewById(R.id.medal_list);
        // Two header rows plus two groups of three medals give 2 + 3 + 3 = 8 items, with the
        // headers at positions 0 and 4.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("阅读", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("初次阅读", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name_item)).getText().toString());
        assertEquals("书架", ((TextView) grid.getChildAt(4)).getText().toString());
        // an earned medal (a book read) and one not yet earned (ten books) load the two forms of their address
        Screens.run(500);
        assertEquals(BackendServer.start() + "/media/medals/read1.png", loaded(grid.getChildAt(1)));
        assertEquals(BackendServer.start() + "/media/medals/read10_ready.png", loaded(grid.getChildAt(2)));
    }

    /** The address a medal's picture was loaded from (Glide keeps its request on the image view). */
    private static Object loaded(View medal) {
        // The field is read by name through reflection, so this throws if the tag object has no
        // field called model.
        return ReflectionHelpers.getField(medal.findViewById(R.id.iv_img_item).getTag(), "model");
    }

    private static String day(int daysAgo) {
        // daysAgo is multiplied by a long, so the product is a long. In int arithmetic, 25 days
        // (2,160,000,000 ms) would already pass the int maximum.
        return DateUtils.formatMillisWith(System.currentTimeMillis() - daysAgo * 86400000L, "yyyy-MM-dd");
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // The drag starts at 80% of the view's height, down the middle of its width, and moves
        // straight up.
        float from = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves, 16 ms apart, each 1/20 of the start height higher. For a 1000-pixel list the
        // finger goes from 800 up to 400.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from - i * from / 20, 0));
        }
        // The finger lifts at half the start height, where the last move left it, 500 ms after it
        // went down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, from / 2, 0));
        // Lets the scroll settle and any page request answer before the next swipe.
        Screens.run(200);
    }
}
