/*
 * Opens a book's detail from the books tab, plays its teacher recording in the reader, pages to
 * the end and closes the reader. It then fetches the book from the backend to see the play
 * counted. Page texts are checked right after each click with no looper run, so the test expects
 * the reader to change pages during the click itself.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ReaderTest {

    @Test
    public void theTeachersRecordingOpensTheBookPageByPageAndCountsAPlay() throws Exception {
        MainActivity main = Home.open(4);
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        // The rl_audo_label inside the row with that title opens the detail screen.
        Home.row(main.findViewById(R.id.rv_base_item_list), R.id.tv_name_item, "《月亮去哪儿了》").findViewById(R.id.rl_audo_label).performClick();
        Activity detail = Screens.launch(Screens.nextStarted(1000));
        Screens.run(500);
        detail.findViewById(R.id.rl_audio_anchor).findViewById(R.id.btn_play_audio).performClick();
        Activity reader = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        // The reader opens with a dialog that must be confirmed before its pages are checked.
        Home.answer(R.id.dialog_confirm);
        assertEquals("月亮去哪儿了", text(reader, R.id.tv_readcartoon_title));
        assertEquals("1/3", text(reader, R.id.tv_readcartoon_page));
        assertEquals("晚上，月亮圆圆的。", text(reader, R.id.tv_readcartoon_desc));
        // On the first page iv_cartoon_last is gone, just as iv_readcartoon_next is gone on the
        // last.
        assertEquals(View.GONE, reader.findViewById(R.id.iv_cartoon_last).getVisibility());

        // Two taps on next go from 1/3 to 3/3.
        reader.findViewById(R.id.iv_readcartoon_next).performClick();
        reader.findViewById(R.id.iv_readcartoon_next).performClick();
        assertEquals("3/3", text(reader, R.id.tv_readcartoon_page));
        assertEquals("原来月亮一直都在。", text(reader, R.id.tv_readcartoon_desc));
        assertEquals(View.GONE, reader.findViewById(R.id.iv_readcartoon_next).getVisibility());

        reader.findViewById(R.id.iv_readcartoon_back).performClick();
        Screens.run(300);
        assertTrue(reader.isFinishing());
        Reply<Response<BookDetailResult>> book = new Reply<>();
        CartoonManager.getInstance().getBookDetail(104, book);
        // The detail is fetched again from the backend, and book 104's first recording must report
        // 89 plays.
        assertEquals(89, book.await().ok.get(0).result.audio.get(0).playtimes);
    }

    /**
     * Returns the current text of the view with that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
