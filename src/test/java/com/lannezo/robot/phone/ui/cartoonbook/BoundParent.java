/*
 * Brings the app to a signed-in family and then drives it screen by screen under Robolectric.
 * signIn must run first in every test: it fakes Wi-Fi and media playback and builds the account,
 * the baby and the robot's binding on a freshly reset backend. open and main start screens while
 * reporting them as the front task's top activity. until, together with shows or any Shown, polls
 * a condition while advancing the app 100 ms at a time.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * A parent signed in with a registered baby and a bound robot, as the tabs need: the account is
 * made by SMS code, the baby registered, the robot binds itself, and the parent signs in again so
 * that the app holds the family's ids.
 */
public class BoundParent {

    public static void signIn(String mobile) throws InterruptedException {
        FreshApp.withBackend();
        // Clears what earlier tests left at the backend, so that each mobile starts a new family.
        BackendServer.reset();
        Screens.device();
        // the phone is on Wi-Fi (Robolectric's network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // the player plays what it is given (Robolectric's knows only the media it is told of)
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Gives every data source a duration of 1000 ms and no preparation delay, so that
                // any URL the app plays prepares at once.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        FreshApp.signIn(mobile, "pw-" + mobile);
        BabyInfo baby = new BabyInfo();
        baby.name = "Xiaoxiao";
        // The baby is saved and awaited before the robot binds. The second signIn then loads the
        // family's ids.
        Reply<Response<?>> saved = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("mother", baby, saved);
        saved.await();
        BackendServer.robotBind(mobile);
        FreshApp.signIn(mobile, "pw-" + mobile);
    }

    /**
     * Starts the screen of an intent that the app built, and shows it as the front task's top
     * activity, as the device's activity manager would report it (Robolectric reports no tasks).
     */
    public static Activity open(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task's top activity is the intent's component, so code that asks the activity
        // manager for the front screen sees the one being opened.
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return Screens.launch(intent);
    }

    /** What a test waits to see on a screen. */
    public interface Shown {
        boolean now();
    }

    /** Runs the app until what is awaited shows, for up to millis. */
    public static void until(Shown shown, long millis) {
        // Checks before every 100 ms step and gives up once the waited time reaches millis. With
        // 3000 the condition is checked at most 31 times over 30 steps, and with 0 it is checked
        // once before the throw.
        for (long waited = 0; !shown.now(); waited += 100) {
            if (waited >= millis) {
                throw new AssertionError("not shown within " + millis + " ms");
            }
            Screens.run(100);
        }
    }

    /** Awaits a text in a text view of a screen. */
    public static Shown shows(final Activity activity, final int id, final String text) {
        return new Shown() {
            @Override
            public boolean now() {
                // a view in a list's header is there only once the list has its data
                TextView view = (TextView) activity.findViewById(id);
                return view != null && view.getText().toString().equals(text);
            }
        };
    }

    /** The text of a text view on a screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app from its start: the splash signs in again and goes on to the main screen. */
    public static Activity main() {
        // The launch intent starts the splash, and the main screen must follow within 10000. It is
        // opened through open so that the task list names it.
        Screens.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent next = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }
}
