/*
 * Drives the JPush receiver with the broadcasts the push service sends, built by notification(). A
 * received like is stored for the message list and raises the unread flags. Opening it goes
 * through LoadingActivity and MainActivity to OtherAnchorActivity for the liked book. A message
 * that is not a valid push shows an error toast, and a logout notification sends the user to
 * LoginActivity.
 */
package com.lannezo.robot.sdk.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.bind.RebindActivity;
import com.lannezo.robot.phone.ui.account.loading.LoadingActivity;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.OtherAnchorActivity;
import com.lannezo.robot.phone.util.JsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * A like push names the book and its author; only bookid reaches the page that opens.
     */
    private static final String LIKED = "{\"type\":\"like\",\"bookid\":\"101\",\"authorid\":\"10007\"}";

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
    }

    /** The push service hands the app a notification, as JPush broadcasts it. */
    private static void notification(String action, String alert, String extra) {
        Intent intent = new Intent(action);
        // Setting the package keeps the broadcast to the app's own receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Screens.run(100);
    }

    @Test
    public void aReceivedLikeIsKeptForTheMessageListAndTappedItOpensTheRecordingsPage() throws Exception {
        Accounts.family("13800001501", "豆豆");
        notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "小明赞了你的录音", LIKED);
        assertTrue(AppFacade.getEngine().hasMsgNotRead());
        assertTrue(AppFacade.getEngine().hasLikeMsgNotRead());
        // Likes are kept as JSON under the like key. The first kept message is read back; it
        // carries the alert as its content and bookid from the extra.
        PushMsgExtras.PushMsgExtra kept = JsonHelper.fromJsonSafe(AppFacade.getEngine().getJpushMsg("like"),
                PushMsgExtras.class).getMsgs().get(0);
        assertEquals("小明赞了你的录音", kept.getContent());
        assertEquals("101", kept.getBookid());

        notification(JPushInterface.ACTION_NOTIFICATION_OPENED, "小明赞了你的录音", LIKED);
        Intent loading = Screens.nextStarted(0);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Screens.launch(loading);
        // Each screen is launched in turn: loading hands over to MainActivity, which opens
        // OtherAnchorActivity with bookid 101 in param_string_1.
        Intent main = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Screens.launch(main);
        Intent page = Screens.nextStarted(1000);
        assertEquals(OtherAnchorActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("param_string_1"));
    }

    @Test
    public void aMessageThatIsNoPushIsShownAsAnErrorAndALogoutNotificationSendsTheUserToSignIn() throws Exception {
        Accounts.family("13800001502", "豆豆");
        Reply<Response<?>> unbound = new Reply<>();
        // Unbinding the robot through the account manager and then restarting the app makes the
        // splash end on RebindActivity, so the pushes below arrive while no robot is bound.
        AppFacade.getAccountManager().releaseTA(unbound);
        unbound.await();
        FreshApp.start();
        Activity rebind = Accounts.fromTheSplash();
        assertEquals(RebindActivity.class, rebind.getClass());

        // Text that is not JSON is reported with this toast rather than ignored.
        Accounts.push("not a push");
        assertTrue(ShadowToast.showedToast("PushMsgReceiver--valid json string"));
        // A logout notification is acted on even with no robot bound, and it starts LoginActivity.
        notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "请重新登录", "{\"type\":\"logout\"}");
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(500).getComponent().getClassName());
    }
}
