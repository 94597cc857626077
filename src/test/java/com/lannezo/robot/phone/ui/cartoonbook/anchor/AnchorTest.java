/*
 * Drives the book recording screens in Robolectric against signed-in test accounts. Recordings are
 * published straight through CartoonManager, and then the detail, recordings list and single
 * recording pages are opened by intent and tapped as a user would. Each step waits on a view
 * condition or a toast before asserting, because the results arrive asynchronously. The helpers
 * act on the most recent popup, toast or started intent, so each call must follow the click that
 * produces it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import static com.lannezo.robot.phone.ui.cartoonbook.BoundParent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.BoundParent;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnchorTest {

    @Test
    public void aBooksRecordingsListTheOwnFirstAndOneIsMadeTheRobots() throws Exception {
        // The viewer signs in first, and publish then signs in as each publisher in turn. The last
        // publish uses the viewer's own number, so the session ends back on the viewer.
        BoundParent.signIn("13800020001");
        publish("13800020002", 101);
        publish("13800020003", 101);
        // The own recording is published last, so the asserts below check that it is placed in its
        // separate own block rather than by publish order.
        publish("13800020001", 101);

        CartoonDetailActivity.startDetailById(RuntimeEnvironment.getApplication(), 101, "");
        final Activity detail = BoundParent.open(Screens.nextStarted(1000));
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                // Three entries are expected, one per published recording. The third child is then
                // tapped to open the recordings list.
                return ((ViewGroup) detail.findViewById(R.id.ll_other_anchor)).getChildCount() == 3;
            }
        }, 3000);
        ((ViewGroup) detail.findViewById(R.id.ll_other_anchor)).getChildAt(2).performClick();
        Activity anchors = BoundParent.open(Screens.nextStarted(1000));
        final RecyclerView list = (RecyclerView) anchors.findViewById(R.id.rv_base_item_list);
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                // getChildCount counts only laid-out rows, so this waits until at least the first
                // three rows are bound.
                return list.getChildCount() >= 3;
            }
        }, 3000);
        assertEquals("小熊的雨伞", text(anchors, R.id.tv_titlebar_title));
        // The viewer's own recording sits in the rl_my_recordbook block above the list. The list
        // rows below hold a first entry, followed by the other two publishers in publish order.
        assertEquals(View.VISIBLE, anchors.findViewById(R.id.rl_my_recordbook).getVisibility());
        assertEquals("Xiaoxiaomother", text(anchors, R.id.tv_anchor_name));
        assertEquals("林老师", name(list, 0));
        assertEquals("13800020002", name(list, 1));
        assertEquals("13800020003", name(list, 2));

        // Choosing another parent's recording asks for confirmation. Once it is confirmed, the
        // toast names the product taken from AppFacade at run time, and the list screen closes
        // with RESULT_OK for the detail page.
        list.getChildAt(1).findViewById(R.id.ll_other_anchor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        toast("小宝宝可以在" + AppFacade.getEngine().getProductName() + "上听到这个录音了。");
        assertTrue(anchors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(anchors).getResultCode());

        ((ViewGroup) detail.findViewById(R.id.ll_other_anchor)).getChildAt(2).performClick();
        anchors = BoundParent.open(Screens.nextStarted(1000));
        final RecyclerView again = (RecyclerView) anchors.findViewById(R.id.rv_base_item_list);
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return again.getChildCount() >= 3;
            }
        }, 3000);
        // Row 1 is the recording chosen above. This time no dialog is confirmed, and choosing it
        // again is expected to give the already-set toast.
        again.getChildAt(1).findViewById(R.id.ll_other_anchor).performClick();
        toast("已经是当前版本了,不要重复设置");
    }

    @Test
    public void aRecordingsPageTakesALikeACommentAndAReply() throws Exception {
        BoundParent.signIn("13800020011");
        int audio = publish("13800020012", 104);
        // Publishing left the second parent signed in. Signing the viewer back in makes the like,
        // comment and reply below come from the viewer.
        FreshApp.signIn("13800020011", "pw-13800020011");
        // Both ids are passed as strings, and the audio id is the one that publish returned.
        OtherAnchorActivity.startWithIds(RuntimeEnvironment.getApplication(), "104", String.valueOf(audio));
        final Activity page = BoundParent.open(Screens.nextStarted(1000));
        BoundParent.until(BoundParent.shows(page, R.id.tv_titlebar_title, "月亮去哪儿了"), 3000);
        // A recording with no comments announces this by toast as soon as the page loads.
        assertTrue(ShadowToast.showedToast("还没有评论,快来评论吧"));
        assertEquals("13800020012", text(page, R.id.tv_anchor_name));
        assertEquals("评论  ( 0 )", text(page, R.id.tv_comment_count));
        assertEquals("0", text(page, R.id.tv_likecount));

        // A like raises the count from 0 to 1 and swaps the heart image for book_has_zan.
        page.findViewById(R.id.btn_anthor_zan).performClick();
        toast("点赞成功");
        assertEquals("1", text(page, R.id.tv_likecount));
        assertEquals(R.drawable.book_has_zan, shadowOf(((ImageView) page.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());

        // The comment button opens a popup input, and comment fills and submits that latest popup.
        page.findViewById(R.id.btn_anthor_comment).performClick();
        comment("讲得真好");
        toast("评论成功");
        final RecyclerView comments = (RecyclerView) page.findViewById(R.id.rv_comment_list);
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                // the comments are below the recording's header: scrolled to
                comments.scrollBy(0, 1000);
                // findViewById returns null until a comment row has been bound, so each poll
                // scrolls further until the new comment is laid out.
                return comments.findViewById(R.id.rl_comment) != null;
            }
        }, 3000);
        assertEquals("评论  ( 1 )", text(page, R.id.tv_comment_count));
        View row = comments.findViewById(R.id.rl_comment);
        assertEquals("讲得真好", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        // The like made earlier must survive the refresh that the new comment brings.
        assertEquals("1", text(page, R.id.tv_likecount));
        assertEquals(R.drawable.book_has_zan, shadowOf(((ImageView) page.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());

        // Tapping a comment opens an action popup. Its first button opens the reply box, which
        // becomes the latest popup that comment then uses.
        row.performClick();
        popup().findViewById(R.id.tv_btn1).performClick();
        comment("谢谢");
        toast("回复成功");
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                ViewGroup replies = (ViewGroup) comments.findViewById(R.id.ll_comment);
                // ll_comment holds a comment's replies and is absent until the row is bound.
                return replies != null && replies.getChildCount() == 1;
            }
        }, 3000);
        // The viewer replies to their own comment, so the same display name stands on both sides.
        assertEquals("Xiaoxiaomother 回复 Xiaoxiaomother : 谢谢",
                ((TextView) ((ViewGroup) comments.findViewById(R.id.ll_comment)).getChildAt(0)).getText().toString());

        // A fresh page for the same recording must still show the comment count and the like after
        // reloading, not only in the first page's views.
        OtherAnchorActivity.startWithIds(RuntimeEnvironment.getApplication(), "104", String.valueOf(audio));
        Activity later = BoundParent.open(Screens.nextStarted(1000));
        BoundParent.until(BoundParent.shows(later, R.id.tv_comment_count, "评论  ( 1 )"), 3000);
        assertEquals("1", text(later, R.id.tv_likecount));
        assertEquals(R.drawable.book_has_zan, shadowOf(((ImageView) later.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecordingThatIsGoneSaysSoAndOffersNothingToDo() throws Exception {
        BoundParent.signIn("13800020021");
        // No publish in this test created audio 69999, so the page reports it missing and hides
        // the rl_bottom bar.
        OtherAnchorActivity.startWithIds(RuntimeEnvironment.getApplication(), "104", "69999");
        final Activity page = BoundParent.open(Screens.nextStarted(1000));
        toast("音频不存在");
        assertEquals(View.GONE, page.findViewById(R.id.rl_bottom).getVisibility());
    }

    /** Types into the comment box that the page shows at the bottom and sends it. */
    private static void comment(String text) {
        // popup reads the latest popup window, so this must run after the click that opened the
        // input.
        View input = popup();
        ((EditText) input.findViewById(R.id.editText)).setText(text);
        input.findViewById(R.id.ibn_submit_comment).performClick();
    }

    private static View popup() {
        // Robolectric's shadow of the application records the popup windows that were shown, and
        // this returns the content of the most recent one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String name(RecyclerView list, int row) {
        // The row is a child index of the RecyclerView, which matches the adapter position only
        // while the list is unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_anchor_name)).getText().toString();
    }

    private static void toast(final String text) {
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                // showedToast looks at every toast shown so far, so a matching toast from an
                // earlier step would also end this wait.
                return ShadowToast.showedToast(text);
            }
        }, 3000);
    }

    /**
     * A parent signs in by that number and publishes a reading of a book, as the recording screen
     * does. Returns the recording's id.
     */
    private static int publish(String mobile, int book) throws InterruptedException {
        // Leaves this mobile signed in for whatever runs next.
        FreshApp.signIn(mobile, "pw-" + mobile);
        Reply<Response<AddAudioResult>> added = new Reply<>();
        // The media path is built from the book id, so book 101 gives a path ending in 101.etcb.
        // The status passed is the type of SearchAudioResult.Status.SUBSCRIBE.
        CartoonManager.getInstance().audio4UserAdd(book, "", "http://127.0.0.1/media/books/" + book + ".etcb",
                SearchAudioResult.Status.SUBSCRIBE.getType(), added);
        // await blocks until the reply arrives, and the id is read from the first response
        // delivered.
        return added.await().ok.get(0).result.audioid;
    }
}
