/*
 * Checks the reading report screens and the reading plan against the fake backend's catalogue,
 * after Home.open(4) opens the main screen and BackendServer.robotRead reports readings as the
 * robot would. The report's counts, its liked and unliked lists and its subject radar are read
 * straight from text views. The plan's list is read row by row, and the tall screen set by @Config
 * lets more of its rows be laid out as children.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BabyPlayActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookAnalysisActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BookAnalysisTest {

    @Test
    public void theAnalysisCountsTheBooksReadAndListsThoseTheBabyLikes() throws Exception {
        MainActivity main = Home.open(4);
        // The reading is reported after the main screen opens and before the report is launched,
        // so the report's fetch sees it.
        BackendServer.robotRead(Home.robot, 101, 300, 3);
        BookAnalysisActivity.launch(main);
        Activity analysis = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertEquals("3", text(analysis, R.id.book_sum));
        assertEquals("1", text(analysis, R.id.book_like));
        assertEquals("2", text(analysis, R.id.book_unlike));
        assertEquals("小熊的雨伞", text(analysis, R.id.likes_name));

        // Each count opens its own list screen, whose rows show the names inside book-title marks,
        // unlike the report's own likes line.
        analysis.findViewById(R.id.book_like_list).performClick();
        Activity liked = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertEquals(Arrays.asList("《小熊的雨伞》"), Home.texts(liked.findViewById(R.id.rv_base_item_list), R.id.tv_name_item));

        analysis.findViewById(R.id.book_unlike_list).performClick();
        Activity unliked = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertEquals(Arrays.asList("《月亮去哪儿了》", "《刷牙小勇士》"), Home.texts(unliked.findViewById(R.id.rv_base_item_list), R.id.tv_name_item));
    }

    @Test
    public void oneReadingInEachOtherSubjectBesideTheGoodHabitsIsBalanced() throws Exception {
        Home.open(4);
        BackendServer.robotRead(Home.robot, 103, 300, 3);
        BackendServer.robotRead(Home.robot, 106, 300, 3);
        // the main screen opened again loads the report with these readings
        BookAnalysisActivity.launch(Family.main());
        Activity analysis = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        // three of good habits; one each of science, family and friends, and character; none of art
        assertEquals("3", text(analysis, R.id.tv_life_habit));
        assertEquals("1", text(analysis, R.id.tv_life_bk));
        assertEquals("1", text(analysis, R.id.tv_social));
        assertEquals("1", text(analysis, R.id.tv_character));
        assertEquals("0", text(analysis, R.id.tv_art));
        String desc = text(analysis, R.id.radar_desc);
        assertTrue(desc, desc.startsWith("宝宝的阅读主题分布非常均衡"));
    }

    @Test
    public void theReadingPlanRecommendsTheBooksOfTheBabysAgeAndOfAnotherChosen() throws Exception {
        MainActivity main = Home.open(4);
        // The plan opens on the baby's age of 4 and lists three books for it.
        BabyPlayActivity.start(main);
        Activity plan = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        View list = plan.findViewById(R.id.recylerview);
        assertEquals(Arrays.asList("生气的小火车", "数一数星星", "Little Red Kite"), Home.texts(list, R.id.tv_name_item));

        // Choosing the wheel's first item and confirming reloads the same list in place. The read
        // counts and the owned marks are then checked row by row.
        plan.findViewById(R.id.baby_age).performClick();
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wheel_view_wv)).setSeletion(0);
        wheel.findViewById(R.id.btn_confirm).performClick();
        Screens.run(300);
        assertEquals(Arrays.asList("小熊的雨伞", "月亮去哪儿了", "下雨天的游戏"), Home.texts(list, R.id.tv_name_item));
        assertEquals(Arrays.asList("2次", "1次", "0次"), Home.texts(list, R.id.tv_read_times));
        assertEquals(Arrays.asList("小熊的雨伞", "月亮去哪儿了"), ownedNames(list));

        // A recommended book opens the new detail screen with its id in param_int_1, which is 110
        // for 下雨天的游戏.
        Home.click(list, R.id.tv_name_item, "下雨天的游戏");
        Intent detail = Screens.nextStarted(500);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(110, detail.getIntExtra("param_int_1", -1));
    }

    /**
     * Collects the names of the rows whose owned mark is visible. It walks only the list's
     * laid-out children and skips rows that have no tv_is_had view.
     */
    private static java.util.List<String> ownedNames(View list) {
        java.util.List<String> owned = new java.util.ArrayList<>();
        android.view.ViewGroup rows = (android.view.ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View had = rows.getChildAt(i).findViewById(R.id.tv_is_had);
            if (had != null && had.getVisibility() == View.VISIBLE) {
                owned.addAll(Home.texts(rows.getChildAt(i), R.id.tv_name_item));
            }
        }
        return owned;
    }

    /**
     * Throws when the id is missing from the screen or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
