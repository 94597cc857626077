/*
 * Builds accounts through the app's own AccountManager calls and drives screens with the Screens
 * helpers. family() is the usual setup: it leaves the given mobile signed in with a registered
 * baby and a bound robot. Later calls such as mineOnTheBackend() act for whichever account was
 * signed in last. The screen helpers click(), editItem() and push() each end by running the main
 * looper, so the test sees what the action caused.
 */
package com.lannezo.robot.phone.ui.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.RuntimeEnvironment;

/** The accounts the sign-in screens start from, made as the app and the robot make them. */
public class Accounts {

    /** Signs in by SMS code, registers a baby and lets a robot bind itself: a whole family, stored. */
    public static void family(String mobile, String baby) throws InterruptedException {
        // The password is derived from the mobile, so tests that sign the same mobile in again
        // pass "pw-" + mobile to match.
        FreshApp.signIn(mobile, "pw-" + mobile);
        BabyInfo info = new BabyInfo();
        info.name = baby;
        info.sex = 1;
        info.birthday = 1420070400000L;
        Reply<Response<?>> saved = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("妈妈", info, saved);
        // await() blocks until the backend answers, and ok.get(0) is the first answer. A failed
        // save stops the setup here, before the robot is bound.
        assertTrue(saved.await().ok.get(0).isSuccess());
        // The robot is bound only after the baby is saved, which completes the family for this
        // mobile.
        BackendServer.robotBind(mobile);
    }

    /** Starts the app from its icon and returns the screen the splash goes on to. */
    public static Activity fromTheSplash() {
        Screens.launch(launcher());
        // Waits up to 10 s for the splash's next start; if nothing starts, launch() gets null and
        // throws NullPointerException.
        return Screens.launch(Screens.nextStarted(10000));
    }

    /** The push service hands the app a custom message, as the JPush SDK broadcasts it. */
    public static void push(String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // setPackage limits the broadcast to this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // 200 ms lets whatever the receiver posts run on the looper and the app's threads.
        Screens.run(200);
    }

    /**
     * Taps the form's item that opens SecondEditActivity, types text there and confirms it, and
     * hands the answer back to the form as Android does.
     */
    public static void editItem(Activity form, int item, String text) {
        click(form, item);
        // nextStarted(0) still runs one 50 ms slice, so the tap must already have asked for
        // SecondEditActivity.
        Intent asked = Screens.nextStarted(0);
        Activity edit = Screens.launch(asked);
        ((EditText) edit.findViewById(R.id.et_name)).setText(text);
        click(edit, R.id.im_title_rightbtn);
        Screens.run(500);
        // Robolectric does not pass results between activities by itself. receiveResult() hands
        // the edit screen's result code and data to the form's onActivityResult, matched to the
        // intent it started.
        shadowOf(form).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** What the backend now knows of this account and its baby, asked as the app asks it. */
    public static GetMineInfoResult mineOnTheBackend() throws InterruptedException {
        Reply<Response<?>> mine = new Reply<>();
        AppFacade.getAccountManager().getAllInfoFromServer(mine);
        // The cast holds only if the first answer carries a GetMineInfoResult.
        return (GetMineInfoResult) mine.await().ok.get(0).result;
    }

    /** The launcher's intent, as a tap on the app's icon gives it. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Clicks the view of that id, then lets the main looper run what the tap posted (as a user's next tap comes later). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown() requires the view and all its ancestors to be visible and attached, so a
        // hidden button fails here instead of being clicked silently.
        assertTrue("no view shown " + id, view != null && view.isShown());
        view.performClick();
        // idle() runs only the tasks due now; delayed work needs Screens.run().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
