/*
 * Checks the collected-books page reached from the fourth tab of the main screen. Each test
 * prepares a family through Family.ready and collects books through the same manager call the book
 * detail screen uses. It opens the page from the started intent, then finds rows by their titles.
 * The first test removes a book and opens another, then launches the page again from the same
 * intent to show that the list is read afresh. The second drives the page through a full leave and
 * return to show that each row's tags are still shown once.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectionBookActivityTest {

    @Test
    public void collectedBooksAreListedAndAnUndoneOneLeavesTheCollection() throws Exception {
        Family.ready("13800000001");
        collect(102);
        // Two books are collected, so the page starts with two rows.
        collect(104);
        Activity main = Family.main();
        // The tab is picked by index, and index 4 holds the collect-book entry clicked next.
        Family.tab(main, 4);
        main.findViewById(R.id.str_mine_collect_book_option).performClick();
        // The intent is kept so the page can be launched a second time from it.
        Intent toCollection = Screens.nextStarted(2000);
        Activity collection = Screens.launch(toCollection);
        Screens.run(300);
        View list = collection.findViewById(R.id.listView);
        assertNotNull(Family.row(list, "《月亮去哪儿了》"));
        Family.row(list, "《小熊去上学》").findViewById(R.id.iv_delete).performClick();
        Screens.run(300);
        assertNull(Family.row(list, "《小熊去上学》"));

        Family.row(list, "《月亮去哪儿了》").findViewById(R.id.iv_img_item).performClick();
        // The remaining row is book 104, passed on in the param_int_1 extra; the default -1 would
        // mean the extra is missing.
        assertEquals(104, Screens.nextStarted(1000).getIntExtra("param_int_1", -1));
        // A second launch rebuilds the list, so a row still missing shows the removal reached the
        // backend.
        Activity again = Screens.launch(toCollection);
        Screens.run(300);
        assertNull(Family.row(again.findViewById(R.id.listView), "《小熊去上学》"));
        assertNotNull(Family.row(again.findViewById(R.id.listView), "《月亮去哪儿了》"));
    }

    @Test
    public void aCollectedBookShowsItsTagsOnceAfterTheUserLeavesAndComesBack() throws Exception {
        Family.ready("13800000002");
        collect(104);
        Activity main = Family.main();
        Family.tab(main, 4);
        main.findViewById(R.id.str_mine_collect_book_option).performClick();
        // Built through an ActivityController so the test can drive the page through its
        // lifecycle.
        ActivityController<CollectionBookActivity> collection =
                Robolectric.buildActivity(CollectionBookActivity.class, Screens.nextStarted(2000)).setup();
        Screens.run(300);
        View list = collection.get().findViewById(R.id.listView);
        assertEquals(2, tags(Family.row(list, "《月亮去哪儿了》")));

        // The page leaves and comes back; the row must still show two tags, not a second copy of
        // each.
        collection.pause().stop().restart().start().resume();
        Screens.run(300);
        assertEquals(2, tags(Family.row(list, "《月亮去哪儿了》")));
    }

    /** The tags a row shows: its age and its score. */
    private static int tags(View row) {
        // Counts the tag views directly under the row's tag list.
        return ((ViewGroup) row.findViewById(R.id.ll_tags_list)).getChildCount();
    }

    /** The book is collected as its detail screen collects it. */
    private static void collect(int bookid) throws InterruptedException {
        Reply<Object> done = new Reply<>();
        CartoonManager.getInstance().collectBook(bookid, done);
        // The first reply is cast to Response and must report success before the page is opened.
        assertTrue(((Response<?>) done.await().ok.get(0)).isSuccess());
    }
}
