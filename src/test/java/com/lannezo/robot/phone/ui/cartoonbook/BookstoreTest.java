/*
 * Checks how the bookstore tab and the supported-books screen filter books by age, main tag and
 * sub-tag against the fake backend. The age shown comes from the baby's age given to Home.open.
 * Each filter change is followed by Screens.run, so that the reload lands before the rows are
 * read.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.SupporbookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BookstoreTest {

    @Test
    public void theBookstoreTabFiltersTheBooksForTheBabysAgeByTagAndOpensOne() throws Exception {
        MainActivity main = Home.open(4);
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        RecyclerView books = (RecyclerView) main.findViewById(R.id.rv_base_item_list);
        assertEquals(Arrays.asList("4岁"), Home.texts(main.findViewById(R.id.title_bar_baselist), R.id.tv_book_tag_age));
        // For age 4 the unfiltered list holds ten books. The 情绪管理 sub-tag cuts it to two, and the
        // first of those opens the new detail screen with book id 106.
        assertEquals(10, Home.texts(books, R.id.tv_name_item).size());

        Home.click(main.findViewById(R.id.subtag_picker), R.id.tv_sub_tag, "情绪管理");
        Screens.run(500);
        assertEquals(Arrays.asList("《生气的小火车》", "《下雨天的游戏》"), Home.texts(books, R.id.tv_name_item));

        books.getChildAt(0).findViewById(R.id.rl_audo_label).performClick();
        Intent detail = Screens.nextStarted(1000);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("param_int_1", -1));
    }

    @Test
    public void theSupportedListTakesAnotherAgeAndMainTagAndSaysWhenNothingFits() throws Exception {
        MainActivity main = Home.open(4);
        Activity page = Screens.launch(new Intent(main, SupporbookActivity.class));
        Screens.run(500);
        RecyclerView books = (RecyclerView) page.findViewById(R.id.rv_base_item_list);

        // Choosing two_age in the age popup sets 2 years and reloads four books. The 语言 main tag
        // replaces the sub-tags with its own, and 英文 finds nothing, which empties the list and
        // shows a toast.
        page.findViewById(R.id.tv_book_tag_age).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.two_age).performClick();
        Screens.run(500);
        assertEquals(Arrays.asList("2岁"), Home.texts(page.findViewById(R.id.title_bar_baselist), R.id.tv_book_tag_age));
        assertEquals(Arrays.asList("《小熊的雨伞》", "《月亮去哪儿了》", "《刷牙小勇士》", "《下雨天的游戏》"), Home.texts(books, R.id.tv_name_item));

        Home.tap(page.findViewById(R.id.maintag_picker), R.id.tv_book_tag, "语言");
        Screens.run(500);
        assertEquals(Arrays.asList("全部", "中文", "英文"), Home.texts(page.findViewById(R.id.subtag_picker), R.id.tv_sub_tag));
        Home.click(page.findViewById(R.id.subtag_picker), R.id.tv_sub_tag, "英文");
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("没有推荐内容。"));
        assertTrue(Home.texts(books, R.id.tv_name_item).isEmpty());
    }
}
