/*
 * Checks three flows that reach list screens: a bookstore banner opening its activity page, an
 * author name opening the author's books, and a searched series opening its list. In the third,
 * the series is also collected and then found in the collection under the mine tab. Each test
 * starts with Home.open and reaches each screen by launching the intent the previous tap started.
 * List contents are read in view order with Home.texts.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SetListTest {

    @Test
    public void theBookstoresBannerOpensItsActivityWithItsBooks() throws Exception {
        MainActivity main = Home.open(4);
        // Robolectric's media player shadow needs media info for a data source before it can
        // prepare it. The activity's audio at the backend URL is registered with a 95,000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BackendServer.start() + "/media/activities/1.mp3"), new ShadowMediaPlayer.MediaInfo(95000, 0));
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        // The banner's first child is a ViewPager, and its first page is clicked to open the
        // activity.
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.iv_bg);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Activity page = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertEquals("一起去种树", text(page, R.id.tv_title));
        android.support.v7.widget.RecyclerView rvx = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.rv_base_item_list);
        assertEquals("春天读书会", text(page, R.id.tv_activity_name));
        assertEquals("和宝宝一起读春天的故事。", text(page, R.id.tv_activity_desc));
        View list = page.findViewById(R.id.rv_base_item_list);
        assertEquals(Arrays.asList("一起去种树", "月亮去哪儿了"), Home.texts(list, R.id.tv_book_name));
        // Read counts come in row order, matching the book names above.
        assertEquals(Arrays.asList("这本书已被小朋友阅读0次", "这本书已被小朋友阅读1次"), Home.texts(list, R.id.kid_read_times));

        // Tapping the image in the row titled 月亮去哪儿了 must start the detail for book 104.
        Home.row(list, R.id.tv_book_name, "月亮去哪儿了").findViewById(R.id.iv_book_image).performClick();
        Intent detail = Screens.nextStarted(500);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("param_int_1", -1));
    }

    @Test
    public void theAuthorOfABookAndItsSeriesListTheirBooks() throws Exception {
        MainActivity main = Home.open(4);
        // Starts the detail for book 101 directly, with an empty second argument, instead of going
        // through a list.
        CartoonDetailActivity.startDetailById(main, 101, "");
        Activity detail = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        // The author name inside author_recommond opens that author's list.
        detail.findViewById(R.id.author_recommond).findViewById(R.id.tv_book_author_name).performClick();
        Activity author = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertEquals("作者相关作品推荐", text(author, R.id.tv_title));
        assertEquals(Arrays.asList("林小禾"), Home.texts(author.findViewById(R.id.rv_base_item_list), R.id.tv_name));
        assertEquals(Arrays.asList("小熊的雨伞", "小熊去上学", "小熊过生日"), Home.texts(author.findViewById(R.id.rv_base_item_list), R.id.tv_book_name));
        // unadd_bottom is gone on the author list, while the series list below shows it with its
        // collect label.
        assertEquals(View.GONE, author.findViewById(R.id.unadd_bottom).getVisibility());
    }

    @Test
    public void aSeriesFoundByNameListsItsBooksAndIsCollectedUnderItsId() throws Exception {
        MainActivity main = Home.open(4);
        // The title bar's right icon on tab 1 starts the search screen.
        Family.tab(main, 1).findViewById(R.id.iv_titlebar_right_icon).performClick();
        Activity search = Screens.launch(Screens.nextStarted(2000));
        Screens.run(700);
        EditText words = (EditText) search.findViewById(R.id.et_cartoon_search);
        words.setText("小熊");
        // Only an Enter key-down is dispatched, then the search gets a second of looper time.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.run(1000);
        // rl_cartoon_recommend in the series row must start CartoonSetListActivity.
        Home.row(search.findViewById(R.id.rv_base_item_list), R.id.tv_name_item, "小熊成长绘本").findViewById(R.id.rl_cartoon_recommend).performClick();
        Intent toSeries = Screens.nextStarted(500);
        assertEquals(CartoonSetListActivity.class.getName(), toSeries.getComponent().getClassName());
        Activity series = Screens.launch(toSeries);
        Screens.run(500);
        assertEquals("小熊成长绘本", text(series, R.id.tv_title));
        View list = series.findViewById(R.id.rv_base_item_list);
        assertEquals(Arrays.asList("小熊的雨伞", "小熊去上学", "小熊过生日"), Home.texts(list, R.id.tv_book_name));
        assertEquals(Arrays.asList("收藏"), Home.texts(series.findViewById(R.id.unadd_bottom), R.id.tv_collect));

        series.findViewById(R.id.collect_book).performClick();
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("收藏成功"));
        // After collecting, a tv_name row with the series name appears in the list, the books stay
        // the same, and the bottom label changes from 收藏 to 已收藏.
        assertEquals(Arrays.asList("小熊成长绘本"), Home.texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("小熊的雨伞", "小熊去上学", "小熊过生日"), Home.texts(list, R.id.tv_book_name));
        assertEquals(Arrays.asList("已收藏"), Home.texts(series.findViewById(R.id.unadd_bottom), R.id.tv_collect));
        // its row in the collection gives its age range and score
        Family.tab(main, 4).findViewById(R.id.str_mine_collect_book_option).performClick();
        // The collect option on tab 4 starts the collection list.
        Activity collection = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        // Family.row matches a shown view's whole text, so the title must include the 《》 brackets
        // the collection adds.
        View row = Family.row(collection.findViewById(R.id.listView), "《小熊成长绘本》");
        assertEquals(Arrays.asList("2-5", "推荐度 4.5分"), Home.texts(row, R.id.tv_book_tag));
    }

    /**
     * Returns the current text of the view with that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
