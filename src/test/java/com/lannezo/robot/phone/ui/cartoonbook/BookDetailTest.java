/*
 * Exercises the book detail screens reached through the bookstore tab, through the robot's reading
 * notifications and through direct starts by book id. The long first test keeps one detail screen
 * open while the book is collected, bought, given another reader's recording on the robot and
 * shared. Each step is checked on screen and, where it leaves the screen, by the intent started or
 * by asking CartoonManager. Notifications are raised by handing a RecordCartoon message straight
 * to the application as its MsgListener, and the notification's saved intent is then launched as a
 * tap would.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.second.YZActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BookDetailTest {

    @Test
    public void aBookFromTheBookstoreIsCollectedBoughtGivenTheRobotsRecordingAndShared() throws Exception {
        MainActivity main = Home.open(4);
        // Publishing a recording of book 101 returns an id, and the share at the end must carry
        // that id in param_int_1.
        int mine = Home.publishRecording(101);
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        Home.row(main.findViewById(R.id.rv_base_item_list), R.id.tv_name_item, "《小熊的雨伞》").findViewById(R.id.rl_audo_label).performClick();
        Activity detail = Screens.launch(Screens.nextStarted(1000));
        Screens.run(500);
        assertEquals("小熊的雨伞", ((TextView) detail.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(Arrays.asList("林老师"), Home.texts(detail.findViewById(R.id.rl_audio_anchor), R.id.tv_anchor_name));

        // the book is on the family's shelf (the robot read it): the shelf book's bar
        detail.findViewById(R.id.tv_collect_book).performClick();
        Screens.run(500);
        assertEquals(Arrays.asList("已收藏"), Home.texts(detail.findViewById(R.id.added_bootom), R.id.tv_collect_book));
        // The collection is also checked at the backend: Reply.await waits for the callback, and
        // the first page of up to 20 collected books must begin with this one.
        Reply<Response<BookRecommendResult>> collected = new Reply<>();
        CartoonManager.getInstance().getCollectBook(0, 20, collected);
        assertEquals("小熊的雨伞", collected.await().ok.get(0).result.booklist.get(0).name);

        // Buying goes through a confirm dialog and opens the shop's web page for book 101 at the
        // fake backend's address.
        detail.findViewById(R.id.tv_buy_book).performClick();
        Home.answer(R.id.dialog_confirm);
        Intent shop = Screens.nextStarted(500);
        assertEquals(YZActivity.class.getName(), shop.getComponent().getClassName());
        WebView page = (WebView) Screens.launch(shop).findViewById(R.id.web_youzan);
        assertEquals(BackendServer.start() + "/shop/books/101", shadowOf(page).getLastLoadedUrl());

        // Once confirmed, pushing 豆豆爸爸's recording to the robot makes it the current recording and
        // shows the current-audio mark.
        Home.row(detail.findViewById(R.id.ll_other_anchor), R.id.tv_anchor_name, "豆豆爸爸").findViewById(R.id.btn_push_audio).performClick();
        Home.answer(R.id.dialog_confirm);
        Screens.run(500);
        View current = detail.findViewById(R.id.rl_audio_anchor);
        assertEquals(Arrays.asList("豆豆爸爸"), Home.texts(current, R.id.tv_anchor_name));
        assertEquals(View.VISIBLE, current.findViewById(R.id.iv_currtent_audio).getVisibility());

        current.findViewById(R.id.btn_share_audio).performClick();
        Intent share = Screens.nextStarted(500);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mine, share.getIntExtra("param_int_1", -1));
    }

    @Test
    public void theRobotsReadingNotificationOpensTheBookWithItsAge() throws Exception {
        MainActivity main = Home.open(4);
        // The notification JSON names book 106 and uses the current time as readtime. The app
        // posts it as notification 1, and its content intent opens the detail screen whose age tag
        // is checked.
        String read = "{\"type\":\"read_cartoon_notification\",\"name\":\"生气的小火车\",\"bookid\":106,\"readtime\":" + System.currentTimeMillis() + "}";
        ((MsgListener) main.getApplication()).onMessageReceived(Collections.singletonList(
                new MsgBean(MsgBean.Type.RecordCartoon, Home.robot, read, AppFacade.getEngine().getGroupId(), false)));
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Activity detail = Screens.launch(shadowOf(shown.contentIntent).getSavedIntent());
        Screens.run(500);
        assertEquals("3-6岁", ((TextView) detail.findViewById(R.id.tv_age_tag)).getText().toString());
    }

    @Test
    public void aBookOpenedFromTheRobotsNotificationCanBePlayedOnceItHasARecording() throws Exception {
        MainActivity main = Home.open(4);
        String read = "{\"type\":\"read_cartoon_notification\",\"name\":\"数一数星星\",\"bookid\":108,\"readtime\":" + System.currentTimeMillis() + "}";
        ((MsgListener) main.getApplication()).onMessageReceived(Collections.singletonList(
                new MsgBean(MsgBean.Type.RecordCartoon, Home.robot, read, AppFacade.getEngine().getGroupId(), false)));
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The screen is built through an ActivityController rather than launched, so that the test
        // can pause and resume it. The play button stays unclickable until book 108 has a
        // recording, and the resume after publishRecording reloads the screen.
        ActivityController<CartoonDetailActivity> detail = Robolectric.buildActivity(CartoonDetailActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup();
        Screens.run(500);
        View play = detail.get().findViewById(R.id.tiv_play);
        assertFalse(play.isClickable());

        Home.publishRecording(108);
        detail.pause().resume();
        Screens.run(500);
        assertTrue(play.isClickable());
        assertNull(play.getBackground());
    }

    @Test
    public void aBookPickedFromTheAuthorsBooksShowsItsOwnRelatedBooks() throws Exception {
        MainActivity main = Home.open(4);
        CartoonDetailActivity.startDetailById(main, 108, "");
        Activity detail = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        View related = detail.findViewById(R.id.related_recommond);
        // Book 108 shows no related books, so that section starts hidden. Picking 下雨天的游戏 from the
        // author's books reloads the same screen in place with that book's title and its own
        // related list.
        assertEquals(View.GONE, related.getVisibility());

        Home.tap(detail.findViewById(R.id.author_recommond).findViewById(R.id.recy_cartoon_set), R.id.tv_name_item, "下雨天的游戏");
        Screens.run(500);
        assertEquals("下雨天的游戏", ((TextView) detail.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(Arrays.asList("生气的小火车"), Home.texts(related, R.id.tv_name_item));
    }

    @Test
    public void aBookTheBackendDoesNotKnowClosesItsPageWithTheReason() throws Exception {
        MainActivity main = Home.open(4);
        // Id 999 is not in the backend's catalogue, so the screen toasts the reason and finishes
        // itself.
        CartoonDetailActivity.startDetailById(main, 999, "");
        Activity detail = Screens.launch(Screens.nextStarted(500));
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("绘本不存在"));
        assertEquals(true, detail.isFinishing());
    }
}
