/*
 * Builds the signed-in family that the Mine page tests start from and gives them ways to act on
 * it. signIn must run first. It resets the backend, signs in, binds the robot and records its id,
 * registers a three-year-old baby, sends the default habits, reads the family and signs in to IM.
 * It then notes how many messages the family group already holds. The other helpers open the main
 * screen and its Mine tab, tap views one looper turn apart, deliver a push broadcast, feed a robot
 * message to the app's IM listener, and list the messages the app has sent to the robot since
 * signIn.
 */
package com.lannezo.robot.phone.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.mine.first.MineFragment;

import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The account the Mine pages need, as the sign-in chain leaves it: signed in by SMS code, the robot
 * bound, the baby registered and the default habits sent as RegBabyActivity does, the family read
 * and the IM signed in as AccountManager2 does; then the main screen that enterMainPage opens.
 */
public class MineFamily {
    public static final String MOBILE = "13900000017";
    public static final String BABY = "小米";
    /**
     * Set by signIn and used by robotSays as the sender of robot messages.
     */
    public static int robotId;
    /**
     * The message count taken at signIn. sentToRobot skips that many, so earlier messages never
     * show up in a test's assertions.
     */
    private static int sentBefore;

    public static void signIn() throws InterruptedException {
        BackendServer.reset();
        FreshApp.withBackend();
        Screens.device();
        FreshApp.signIn(MOBILE, "pw17");
        String bound = BackendServer.robotBind(MOBILE);
        // The capture group keeps only the digits after "hardwareid": (a reply holding
        // "hardwareid":42 gives 42). If the key is missing, replaceAll returns the whole text and
        // parseInt throws NumberFormatException.
        robotId = Integer.parseInt(bound.replaceAll(".*\"hardwareid\":(\\d+).*", "$1"));
        BabyInfo baby = new BabyInfo();
        baby.name = BABY;
        baby.sex = 1;
        Calendar born = Calendar.getInstance();
        // three years old today: every reckoning of the age (calendar years, whole years) gives 3
        born.add(Calendar.YEAR, -3);
        baby.birthday = born.getTimeInMillis();
        Reply<Response<?>> reg = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("妈妈", baby, reg);
        // The first answer must report success, or the test stops here before the rest of the
        // chain.
        assertTrue(reg.await().ok.get(0).isSuccess());
        AppFacade.getEngine().setRole(0);
        // This call is not awaited; the loop below waits until the backend lists the clocks it
        // sends.
        AppFacade.getContentManager().initAlarmInfoToServer("EditActivity");
        Reply<Response<?>> family = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(family);
        family.await();
        // A one-element array, because the anonymous callback cannot assign a local variable but
        // can write into an array it captured.
        final boolean[] im = new boolean[1];
        AccountManager2.getInstance().loginIm(new ILoginCallback() {
            @Override
            public void onSuccess() {
                im[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The loop runs at most 100 rounds of Screens.run(50) and stops early once IM is in and
        // the clock list is not empty. Each round asks the backend for the habits again.
        for (int i = 0; i < 100 && (!im[0] || habits().clocklist.isEmpty()); i++) {
            Screens.run(50);
        }
        // Only the IM sign-in is asserted; the clock list can still be empty if the rounds ran
        // out.
        assertTrue(im[0]);
        // the IM stand-in keeps the history of earlier tests' families under reused ids
        sentBefore = robotConversation().getAllMsgCount();
    }

    /** The clocks and do-not-disturb times the backend keeps for the family. */
    public static GetAlarmResult habits() throws InterruptedException {
        Reply<Response<?>> got = new Reply<>();
        AppFacade.getContentManager().getBabyHabitInfo(0, 20, got);
        // The first reply is cast to its result type; a reply of another type throws
        // ClassCastException.
        return (GetAlarmResult) got.await().ok.get(0).result;
    }

    /** The main screen as AccountManager2.enterMainPage opens it. */
    public static MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity main = (MainActivity) Screens.launch(intent);
        Screens.run(300);
        return main;
    }

    /** Taps the Mine tab (the fifth) and returns its page. */
    public static MineFragment mineTab(MainActivity main) {
        main.findViewById(R.id.option_5).performClick();
        Screens.run(500);
        // The tab pages are child fragments of the fragment in R.id.fragment, so the search looks
        // one level down.
        Fragment basic = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        for (Fragment f : basic.getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine page");
    }

    /** Taps the view as a user does, on a new turn of the looper (ButterKnife takes one tap a turn). */
    public static void tap(View view) {
        // Running every pending task on the main looper first makes this tap land on a new turn.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The push service delivers a notification, as JPush broadcasts it to the app. */
    public static void pushArrives(String alert, String extra) {
        // setPackage limits the broadcast to this app's own receivers.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The notification id is fixed at 7; the alert and extra text come from the caller
        // unchanged.
        push.putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        Screens.run(100);
    }

    /** The messages the app has sent to the family group (the robot) since the family was set up, oldest first. */
    public static List<MsgBean> sentToRobot() {
        List<MsgBean> sent = new ArrayList<>();
        List<EMMessage> all = robotConversation().getAllMessages();
        // subList starts after the messages counted at signIn, so only this test's messages are
        // wrapped, oldest first.
        for (EMMessage m : all.subList(sentBefore, all.size())) {
            sent.add(new MsgBean(m));
        }
        return sent;
    }

    private static EMConversation robotConversation() {
        // The conversation is the family group's, found by the group id the engine holds.
        return EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId());
    }

    /** A custom message from the robot reaches the app's IM listener. */
    public static void robotSays(MsgBean.Type type, String content) {
        // Built as sent by robotId into the family group, so the app treats it as coming from the
        // bound robot.
        MsgBean msg = new MsgBean(type, robotId, content, AppFacade.getEngine().getGroupId(), false);
        ((MsgListener) RuntimeEnvironment.getApplication()).onMessageReceived(Collections.singletonList(msg));
        Screens.run(100);
    }

    public static void assertLast(MsgBean.Type type, String content) {
        List<MsgBean> sent = sentToRobot();
        // Throws IndexOutOfBoundsException if nothing has been sent since signIn.
        MsgBean last = sent.get(sent.size() - 1);
        assertEquals(type, last.getType());
        assertEquals(content, last.getContent());
    }
}
