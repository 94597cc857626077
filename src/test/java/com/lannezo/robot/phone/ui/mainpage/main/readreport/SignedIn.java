/*
 * Sets up the state the report screens need and opens them the way the app does. family must run
 * first in each test. It rebuilds the app and backend, signs in, registers the baby, binds the
 * robot and reads the family, so the engine holds the bound robot. main and next then launch
 * screens and run the looper long enough for their data to load, and text reads what a view shows.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;

import org.robolectric.RuntimeEnvironment;

/**
 * What the reading report's screens need before a user reaches them: a parent signed in, the baby
 * registered and the robot bound; then the main screen, whose first tab is the report.
 */
public class SignedIn {

    public static final String MOBILE = "13900001515";

    /** A fresh app and backend, the family made; the robot's id (at its bind it uploaded its seed history). */
    public static int family() throws InterruptedException {
        FreshApp.withBackend();
        BackendServer.reset();
        Screens.device();
        FreshApp.signIn(MOBILE, "pw-1515");
        BabyInfo baby = new BabyInfo();
        baby.name = "小米";
        Reply<Response<?>> saved = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("妈妈", baby, saved);
        // await blocks until the registration answers, so each step of the chain starts only after
        // the one before it.
        saved.await();
        BackendServer.robotBind(MOBILE);
        Reply<Response<?>> family = new Reply<>();
        // The family is read after the bind, so the id returned below reflects that bind.
        AppFacade.getAccountManager().getFamilyInfo(family);
        family.await();
        return AppFacade.getEngine().getBoundHardwareId();
    }

    /** MainActivity as AccountManager2.enterMainPage starts it, its report loaded. */
    public static MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The same flags as the app's own entry clear any earlier screens, so each call gives a
        // single fresh main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity main = (MainActivity) Screens.launch(intent);
        // One second of looper time lets the report's requests answer before tests read the views.
        Screens.run(1000);
        return main;
    }

    /** The activity the last click started, shown. */
    public static Activity next() {
        // The intent of the activity most recently started is launched and shown, so the call must
        // follow the click that started it.
        Activity next = Screens.launch(Screens.nextStarted(1000));
        Screens.run(1000);
        return next;
    }

    public static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
