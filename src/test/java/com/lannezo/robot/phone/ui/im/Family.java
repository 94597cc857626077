/*
 * Brings the app to its main screen as a freshly started, signed-in family would see it, for tests
 * that carry on from there. main first resets the fake backend and the app's process-wide chat
 * state. It then signs the parent in, binds the robot and registers a baby, waiting on the server
 * at each step. Only after that does it start the launcher activity and follow the splash through
 * to MainActivity.
 */
package com.lannezo.robot.phone.ui.im;

import android.content.Intent;
import android.view.View;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;

import org.robolectric.RuntimeEnvironment;

/**
 * A parent signed in by SMS code, the robot bound to the account and the baby registered; then the
 * app started from its launcher, whose splash signs in again and opens the main screen.
 */
public class Family {

    /**
     * The same number signs in and binds the robot, so both land on one account.
     */
    public static final String MOBILE = "13800001616";

    public static MainActivity main() throws InterruptedException {
        BackendServer.reset();
        FreshApp.withBackend();
        // a new process: no chat open, none of its messages held
        ChatMessageManager.getInstance().resetState();
        LannezoApplicationLike.setMessagesBlocked(false);
        LannezoApplicationLike.chatDetailMode = false;
        Screens.device();
        FreshApp.signIn(MOBILE, "pw161616");
        BackendServer.robotBind(MOBILE);
        BabyInfo baby = new BabyInfo();
        baby.name = "豆豆";
        // Three years back: 3L makes the product a long, since 94,608,000,000 ms would overflow an
        // int.
        baby.birthday = System.currentTimeMillis() - 3L * 365 * 24 * 3600 * 1000;
        Reply<Response<?>> reg = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("妈妈", baby, reg);
        // Waits for the registration reply, so the baby is already stored on the server when the
        // app is launched.
        reg.await();
        Screens.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent next = Screens.nextStarted(10000);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open the main screen: " + next);
        }
        return (MainActivity) Screens.launch(next);
    }

    /** A tap, and the frame after it (ButterKnife takes no second click before that frame). */
    public static void tap(View view) {
        // performClick returns false when the view has no click listener, so a tap that did
        // nothing fails here instead of passing unnoticed.
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + view);
        }
        Screens.run(100);
    }
}
