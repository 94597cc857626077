/*
 * Covers book sharing and exchange between parents in Robolectric: sharing shelf books, following
 * and chatting with other parents, house shares, and comments on a share. Other accounts are set
 * up by signing in through Family.join and sharing through UserManager with the share helper. The
 * viewer then joins again before the UI opens, so each share comes from a different account than
 * the one viewing it. The share list from the main screen switches lists with its un_support_book
 * and un_support_myrecord views. Child screen results are handed back with receiveResult.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;
import com.lannezo.robot.phone.ui.im.IMActivity;
import com.lannezo.robot.phone.util.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareExchangBookTest {

    @Test
    public void aShelfBookSharedWithWordsShowsUnderMyShares() throws Exception {
        Family.ready("13800000001");
        Activity list = openShareList();
        // The title bar icon opens the book picker, and picking the first tile shows one selected
        // book in the title.
        list.findViewById(R.id.iv_titlebar_right_icon).performClick();
        Activity select = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.rv_cartoon_grid);
        grid.getChildAt(0).findViewById(R.id.iv_img_item).performClick();
        assertEquals("(1)", ((TextView) select.findViewById(R.id.tv_titlebar_right_text)).getText().toString());

        // The picker's icon opens the moments screen, where the share text is typed with a
        // trailing space.
        select.findViewById(R.id.iv_titlebar_right_icon).performClick();
        Intent toMoments = Screens.nextStarted(2000);
        Activity moments = Screens.launch(toMoments);
        ((EditText) moments.findViewById(R.id.edit_moment_content)).setText("换一本小熊的书 ");
        moments.findViewById(R.id.btn_share).performClick();
        Screens.run(500);
        // Sharing closes the moments screen, and the picker closes once it receives RESULT_OK.
        assertTrue(moments.isFinishing());
        shadowOf(select).receiveResult(toMoments, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());

        // un_support_myrecord switches the list to the viewer's own shares, where the new share's
        // text appears.
        list.findViewById(R.id.un_support_myrecord).performClick();
        Screens.run(500);
        assertNotNull(Family.shown(list.findViewById(R.id.rv_cartoon_grid), "换一本小熊的书"));
    }

    @Test
    public void anotherParentFollowedFromTheListIsInTheFollowListWithTheirPage() throws Exception {
        Family.ready("13800000001");
        // join signs in another number and returns its user id. The share is made under that
        // account, and then the viewer joins again.
        Family.join("13800000002", "乐乐");
        share(false, "谁想换小熊", 102, "小熊去上学");
        Family.join("13800000001", "豆豆");
        Activity main = Family.main();
        Activity list = openShareList(main);
        View row = Family.row(list.findViewById(R.id.rv_cartoon_grid), "谁想换小熊");
        // btn_follow on another parent's row follows them, and a toast confirms it.
        row.findViewById(R.id.btn_follow).performClick();
        Screens.run(300);
        assertTrue(ShadowToast.showedToast("关注成功."));

        // Tab 4 holds the follow list button. The followed parent is listed by display name, and
        // their row opens a personal page with their shared book.
        Family.tab(main, 4);
        main.findViewById(R.id.btn_mine_follow).performClick();
        Activity follows = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        Family.row(follows.findViewById(R.id.rv_cartoon_grid), "乐乐爸爸").performClick();
        Activity page = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        assertEquals("个人主页", ((TextView) page.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertNotNull(Family.shown(page.findViewById(R.id.list_item), "小熊去上学"));
    }

    @Test
    public void aHouseShareOpensTheHousePage() throws Exception {
        Family.ready("13800000001");
        Reply<Response<?>> code = new Reply<>();
        // A house account is registered with the verify code that the test backend issued for that
        // number, and it then shares with org set to true.
        AppFacade.getAccountManager().getVerify("13900000009", code, true);
        code.await();
        Reply<Response<?>> reg = new Reply<>();
        AppFacade.getAccountManager().regHuiOrg("13900000009", com.lannezo.backend.BackendServer.verifyCode("13900000009"),
                "secret9", "小树绘本馆", "010-1234", reg);
        reg.await();
        share(true, "馆里新到一批书", 107, "一起去种树");
        Family.join("13800000001", "豆豆");
        Activity list = openShareList(Family.main());
        // un_support_book switches the list to house shares, and a house share opens the house
        // page with its name and book.
        list.findViewById(R.id.un_support_book).performClick();
        Screens.run(500);
        Family.row(list.findViewById(R.id.rv_cartoon_grid), "馆里新到一批书").performClick();
        Activity page = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        assertEquals("机构主页", ((TextView) page.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertNotNull(Family.shown(page.findViewById(R.id.list_item), "小树绘本馆"));
        assertNotNull(Family.shown(page.findViewById(R.id.list_item), "一起去种树"));
    }

    @Test
    public void aBookOfTheirSharesIsSentInTheChatFromTheirPage() throws Exception {
        Family.ready("13800000001");
        int friend = Family.join("13800000002", "乐乐");
        share(false, "谁想换小熊", 102, "小熊去上学");
        int me = Family.join("13800000001", "豆豆");
        Activity main = Family.main();
        Activity list = openShareList(main);
        // Tapping the head on the share opens the sharer's page, whose chat button starts
        // IMActivity. It is built here with a controller so that it can be paused later.
        Family.row(list.findViewById(R.id.rv_cartoon_grid), "谁想换小熊").findViewById(R.id.iv_head).performClick();
        Activity page = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        page.findViewById(R.id.btn_chat).performClick();
        ActivityController<IMActivity> chatScreen = Robolectric.buildActivity(IMActivity.class, Screens.nextStarted(2000)).setup();
        Activity chat = chatScreen.get();
        Screens.run(500);
        // btn_change_input_type opens the share picker, whose un_support_myrecord entry is
        // labelled with the other parent's name.
        chat.findViewById(R.id.btn_change_input_type).performClick();
        Intent toShares = Screens.nextStarted(2000);
        Activity shares = Screens.launch(toShares);
        Screens.run(500);
        TextView theirs = (TextView) shares.findViewById(R.id.un_support_myrecord);
        assertEquals("乐乐爸爸的分享", theirs.getText().toString());
        theirs.performClick();
        Screens.run(500);
        Family.row(shares.findViewById(R.id.rv_cartoon_grid), "小熊去上学").findViewById(R.id.iv_img_item).performClick();
        // Picking a book and then tv_buy_book closes the picker. Its result goes back to the chat,
        // which sends the book.
        shares.findViewById(R.id.tv_buy_book).performClick();
        assertTrue(shares.isFinishing());
        shadowOf(chat).receiveResult(toShares, shadowOf(shares).getResultCode(), shadowOf(shares).getResultIntent());
        Screens.run(500);
        // The conversation is keyed by the friend's user id and must hold only the one book
        // message.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(String.valueOf(friend)).getAllMessages();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString().contains("小熊去上学"));
        // The sent message also puts the friend into the message tab's conversation list.
        View conversations = Family.tab(main, 2).findViewById(R.id.rv_msg_list);
        assertNotNull(Family.row(conversations, "乐乐爸爸"));

        // The chat is only paused and stopped, so it stays alive while the incoming message is
        // delivered.
        chatScreen.pause().stop();
        // Their reply, as their chat with this parent builds it: to 豆豆爸爸, from their baby 乐乐.
        ChatInfoMsg answer = new ChatInfoMsg("好呀", "豆豆爸爸", "", String.valueOf(me), AppFacade.getEngine().getGroupId(),
                "乐乐", "", String.valueOf(friend), "");
        // The reply is serialised to JSON as the message text and addressed to this parent's user
        // id.
        EMMessage reply = EMMessage.createTxtSendMessage(JsonHelper.toJson(answer), String.valueOf(me));
        reply.setAttribute("MsgType", 21);
        // deliver receives the friend's id and the message and must return true. The conversation
        // list then shows the baby name carried in the message.
        assertTrue(EMClient.getInstance().chatManager().deliver(String.valueOf(friend), reply));
        Screens.run(500);
        assertNotNull(Family.row(conversations, "乐乐"));
    }

    @Test
    public void aCommentOnMyShareShowsUnderItAndDeletingItTakesItOffMyShares() throws Exception {
        Family.ready("13800000001");
        // The viewer shares book 101 themselves, so the share appears under their own shares.
        share(false, "小熊换月亮", 101, "小熊的雨伞");
        Activity list = openShareList();
        list.findViewById(R.id.un_support_myrecord).performClick();
        Screens.run(500);
        Family.row(list.findViewById(R.id.rv_cartoon_grid), "小熊换月亮").performClick();
        Intent toShare = Screens.nextStarted(2000);
        Activity share = Screens.launch(toShare);
        Screens.run(500);
        ((EditText) share.findViewById(R.id.edit_input)).setText("我有月亮去哪儿了");
        // The comment is posted on the open share screen.
        share.findViewById(R.id.btn_push_comment).performClick();
        Screens.run(500);
        RecyclerView comments = (RecyclerView) share.findViewById(R.id.rv_comment_list);
        assertNotNull(Family.shown(comments, "小熊的雨伞"));
        // getRootView gives the top of the view hierarchy, so header.findViewById below finds the
        // first btn_follow anywhere on the screen.
        View header = Family.shown(comments, "小熊换月亮").getRootView();
        // The comment is the last adapter item, and scrolling there lays it out so that it can be
        // found.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        Screens.run(100);
        assertNotNull(Family.shown(comments, "我有月亮去哪儿了"));

        // On the viewer's own share, btn_follow closes the screen. Its result is handed back to
        // the list, which then no longer shows the share.
        header.findViewById(R.id.btn_follow).performClick();
        Screens.run(500);
        assertTrue(share.isFinishing());
        shadowOf(list).receiveResult(toShare, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        Screens.run(500);
        assertNull(Family.row(list.findViewById(R.id.rv_cartoon_grid), "小熊换月亮"));
    }

    private static Activity openShareList() {
        return openShareList(Family.main());
    }

    private static Activity openShareList(Activity main) {
        main.findViewById(R.id.book_share_exchang).performClick();
        // Every caller receives the list after a 500 ms settle.
        Activity list = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        return list;
    }

    /** The signed-in account shares one catalogue book, as the moments screen sends it. */
    private static void share(boolean org, String desc, int bookid, String name) throws InterruptedException {
        // Only the book's id, name and status are filled in, and status is set to 1.
        MyBookResult.Book book = new MyBookResult.Book();
        book.bookid = bookid;
        book.name = name;
        book.status = 1;
        Reply<Object> sent = new Reply<>();
        UserManager.getInstance().shareBook(org, desc, Collections.singletonList(book), sent);
        // The reply is untyped, so its first response is cast before it is checked for success.
        assertTrue(((Response<?>) sent.await().ok.get(0)).isSuccess());
    }
}
