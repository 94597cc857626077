/*
 * Records book readings page by page under Robolectric with a fake microphone, then follows the
 * results into the reader's works and drafts. Each test signs in a new family through BoundParent
 * and reaches a book's recording screen through the mine tab, the shelf and the book's detail.
 * readAloud then records pages, and the tests publish, revoke or keep a draft. Every wait polls
 * through BoundParent.until, because recording, timers and uploads move on only while the app is
 * run.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static com.lannezo.robot.phone.ui.cartoonbook.BoundParent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.draft.DraftItemListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartoonRecordActivityTest {

    /** A parent reading aloud: a 440 Hz tone at the microphone. */
    @Before
    public void voice() {
        // The sample counter belongs to the source and keeps running across reads, so the sine
        // stays continuous between buffers. At 44100 samples a second one 440 Hz period lasts
        // about 100 samples, and the amplitude of 8000 fits within a short.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100));
                }
                return size;
            }
        });
    }

    /**
     * Clears the source so that no later test in the same process gets the fake microphone.
     */
    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aReadingRecordedPageByPageIsPublishedAndCanBeRevoked() throws Exception {
        BoundParent.signIn("13800018001");
        Activity record = recording(106, "生气的小火车");
        assertEquals("小火车跑不快，很生气。", text(record, R.id.tv_readcartoon_desc));

        // All three pages are recorded before submitting, and the screen then finishes with
        // RESULT_OK.
        readAloud(record, "1/3", "2/3", "3/3");
        record.findViewById(R.id.iv_recording_submit).performClick();
        toast("发布成功");
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        // Revoking the published work removes its row from the published list. The draft tab then
        // shows the same book as its only row.
        Activity works = works();
        until(works, 1);
        assertEquals("生气的小火车", row(works, 0, R.id.tv_name_item));
        assertEquals("撤销", row(works, 0, R.id.tv_delete));
        rowView(works, 0, R.id.iv_delete).performClick();
        toast("撤销成功,请在草稿箱查看");
        assertEquals(0, rows(works));
        works.findViewById(R.id.tv_draft_draft).performClick();
        until(works, 1);
        assertEquals("生气的小火车", row(works, 0, R.id.tv_name_item));
    }

    @Test
    public void aDraftKeptOnLeavingIsFinishedLaterAndPublished() throws Exception {
        BoundParent.signIn("13800018002");
        Activity record = recording(103, "小熊过生日");
        readAloud(record, "1/3");
        record.findViewById(R.id.iv_readcartoon_back).performClick();
        // Leaving after one page asks first, and the positive button saves the unfinished reading
        // to the drafts.
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出", leave.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("保存草稿箱成功");
        assertTrue(record.isFinishing());

        Activity works = works();
        works.findViewById(R.id.tv_draft_draft).performClick();
        until(works, 1);
        assertEquals("小熊过生日", row(works, 0, R.id.tv_name_item));
        // A draft with pages still unrecorded cannot be submitted. Opening it instead reopens the
        // recording screen with the 重新录音 label, so the test turns to page two and records the
        // rest.
        rowView(works, 0, R.id.tv_btn).performClick();
        toast("未录制完成，无法提交");

        rowView(works, 0, R.id.smContentView).performClick();
        Activity again = BoundParent.open(Screens.nextStarted(1000));
        BoundParent.until(BoundParent.shows(again, R.id.iv_cartoon_record_desc, "重新录音"), 3000);
        again.findViewById(R.id.iv_readcartoon_next).performClick();
        readAloud(again, "2/3", "3/3");
        again.findViewById(R.id.iv_recording_submit).performClick();
        toast("发布成功");
        works = works();
        until(works, 1);
        assertEquals("小熊过生日", row(works, 0, R.id.tv_name_item));
    }

    @Test
    public void aMicrophoneThatGivesNothingLeavesThePageUnrecordedAndSaysWhy() throws Exception {
        BoundParent.signIn("13800018003");
        // Replaces the @Before tone with a source that yields no samples and sleeps 20 ms per
        // read, so the recorder's loop does not spin. If the sleep is interrupted, the interrupt
        // flag is restored.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        Activity record = recording(101, "小熊的雨伞");
        record.findViewById(R.id.iv_cartoon_record).performClick();
        // The timer still reaches 00:01, but stopping finds no sound. A toast points to the record
        // permission, and the button returns to its start label.
        BoundParent.until(BoundParent.shows(record, R.id.tv_current_time, "00:01"), 3000);
        record.findViewById(R.id.iv_cartoon_record).performClick();
        toast("麦克风没有声音，可能是绘读的录音权限被禁。请在手机的授权管理，或管家类软件打开绘读的录音权限。");
        assertEquals("开始录音", text(record, R.id.iv_cartoon_record_desc));
    }

    /**
     * The recording screen of a book, put on the family's shelf, from the shelf (the mine tab's
     * button) through the book's detail screen; the copyright notice agreed to.
     */
    private static Activity recording(int book, final String name) throws InterruptedException {
        // The book must be on the shelf before the main screen opens. The shelf grid and the
        // detail's book name are polled until they have loaded.
        Reply<Response<?>> added = new Reply<>();
        CartoonManager.getInstance().addBook(book, added, "书架");
        added.await();
        Activity main = BoundParent.main();
        main.findViewById(R.id.option_5).performClick();
        main.findViewById(R.id.btn_book_shelf).performClick();
        final View grid = BoundParent.open(Screens.nextStarted(3000)).findViewById(R.id.rv_cartoon_grid);
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return Family.row(grid, name) != null;
            }
        }, 3000);
        Family.row(grid, name).findViewById(R.id.iv_img_item).performClick();
        final Activity detail = BoundParent.open(Screens.nextStarted(3000));
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return !BoundParent.text(detail, R.id.tv_book_name).isEmpty();
            }
        }, 3000);
        View tap = detail.findViewById(R.id.tv_record);
        assertTrue("录音 is shown", tap.isShown());
        tap.performClick();
        Activity record = BoundParent.open(Screens.nextStarted(1000));
        BoundParent.until(BoundParent.shows(record, R.id.tv_readcartoon_page, "1/3"), 3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        return record;
    }

    /** Reads each page aloud for a second, turning the pages, and stops on the last. */
    private static void readAloud(final Activity record, String... pages) {
        // Recording starts once. Each page must show as recording at 00:01 before the next page is
        // turned, and clicking the record button on the last page stops it.
        record.findViewById(R.id.iv_cartoon_record).performClick();
        for (int i = 0; i < pages.length; i++) {
            final String page = pages[i];
            BoundParent.until(new BoundParent.Shown() {
                public boolean now() {
                    return text(record, R.id.tv_readcartoon_page).equals(page) && text(record, R.id.tv_cartoon_status).equals("录音中")
                            && text(record, R.id.tv_current_time).equals("00:01");
                }
            }, 3000);
            record.findViewById(i == pages.length - 1 ? R.id.iv_cartoon_record : R.id.iv_readcartoon_next).performClick();
        }
        BoundParent.until(BoundParent.shows(record, R.id.iv_cartoon_record_desc, "重新录音"), 3000);
        // the page's recording is uploaded a second after it is saved
        Screens.run(1500);
    }

    /**
     * Polls until a toast with exactly this text has been shown at any time during the test, for
     * up to 3000 ms.
     */
    private static void toast(final String text) {
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return ShadowToast.showedToast(text);
            }
        }, 3000);
    }

    /** The reader's works from the start, as the mine tab opens them: the published ones first. */
    private static Activity works() {
        // Started from the application context and opened as the top task.
        DraftItemListActivity.start(RuntimeEnvironment.getApplication());
        return BoundParent.open(Screens.nextStarted(1000));
    }

    private static void until(final Activity works, final int rows) {
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return rows(works) == rows;
            }
        }, 3000);
    }

    /**
     * Counts the adapter's items, not the laid-out children, so a list is measured by its data.
     */
    private static int rows(Activity works) {
        return ((RecyclerView) works.findViewById(R.id.listView)).getAdapter().getItemCount();
    }

    /**
     * Finds a row by adapter position. The row must be laid out, or the view holder lookup gives
     * null.
     */
    private static View rowView(Activity works, int row, int id) {
        return ((RecyclerView) works.findViewById(R.id.listView)).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static String row(Activity works, int row, int id) {
        return ((TextView) rowView(works, row, id)).getText().toString();
    }
}
