/*
 * Opens the discover screen over a fresh main screen and checks its hot and read-rank lists. It
 * then checks that a hot book opens its detail by id, and that the book-list entry opens this
 * week's list with last week's reading summary. The h2400dp qualifier makes the screen tall,
 * because a RecyclerView's getChildCount counts only the rows it has laid out, and all six must
 * fit.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.BookListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookstore.BookStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DiscoverTest {

    @Test
    public void theDiscoverPageShowsSixRecommendedBooksAndTheWeeksBookList() throws Exception {
        // Home.open(4) signs in with a four-year-old baby and comes through the splash. The
        // discover screen is then started directly, not through a tab.
        MainActivity main = Home.open(4);
        Activity discover = Screens.launch(new Intent(main, BookStoreActivity.class));
        Screens.run(500);
        assertEquals("发现", text(discover, R.id.tv_titlebar_title));
        RecyclerView hot = (RecyclerView) discover.findViewById(R.id.rv_cartoon_hot);
        assertEquals(6, hot.getChildCount());
        assertEquals(6, ((RecyclerView) discover.findViewById(R.id.rv_cartoon_read_rank)).getChildCount());

        hot.getChildAt(0).findViewById(R.id.iv_img_item).performClick();
        Intent detail = Screens.nextStarted(1000);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the book id under param_int_1. With -1 as the default, a missing
        // extra fails the check instead of reading as 0.
        assertEquals(104, detail.getIntExtra("param_int_1", -1));

        discover.findViewById(R.id.iv_book_list).performClick();
        Intent next = Screens.nextStarted(500);
        assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Screens.launch(next);
        Screens.run(500);
        assertEquals("入园准备书单本周的书单", text(list, R.id.title_text));
        assertEquals("上周入园准备书单的阅读情况", text(list, R.id.tv_reading_status));
        assertEquals("1本", text(list, R.id.tv_read_book_sum));
        assertEquals("0时4分", text(list, R.id.tv_read_duration));
        // Home.texts collects the names in view order, so the list must show exactly these three
        // books in this order.
        assertEquals(Arrays.asList("小熊去上学", "刷牙小勇士", "生气的小火车"), Home.texts(list.findViewById(R.id.rv_book_list), R.id.tv_name_item));
    }

    /**
     * Returns the current text of the view with that id; a missing view or a view that is not a
     * TextView throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
