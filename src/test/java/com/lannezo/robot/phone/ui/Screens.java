/*
 * Helpers that every screen test here shares, built on Robolectric. device() prepares the
 * application by setting a native library folder and granting every permission the manifest
 * requests, and tests call it before launching anything. launch() drives the activity an explicit
 * intent names through its whole start-up. run() and nextStarted() advance the paused main looper
 * in 50 ms slices while real time also passes, so the app's own threads get to answer too.
 * nextStarted() keeps the last intent it returned in static fields, so that a second task-clearing
 * start of the same screen is swallowed instead of being returned twice.
 */
package com.lannezo.robot.phone.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * What the screens' tests share: the device's part (granted permissions, the native libraries'
 * folder), starting the activity of an intent as Android would, and running the main looper while
 * the app's threads and the backend stand-in answer.
 */
public class Screens {

    /** What a device has and Robolectric leaves unset: the manifest's permissions granted, Fresco's native folder. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the path is set here; the folder itself is not created.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getAbsolutePath();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists under its manifest, so a lookup failure fails
            // the test instead of being declared.
            throw new AssertionError(e);
        }
    }

    /** Starts, resumes and shows the activity that intent names. */
    public static Activity launch(Intent intent) {
        try {
            // The intent must be explicit, because a null component throws NullPointerException
            // here. setup() runs create, start, post-create, resume and makes the activity
            // visible.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for about millis of both clocks, so that threads and delays both get on. */
    public static void run(long millis) {
        // Each slice sleeps 50 ms of real time and then advances the looper clock by 50 ms, so
        // millis is rounded up to whole slices. For example, run(120) takes three slices, or 150
        // ms, and run(0) returns at once.
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity the app starts, waiting up to millis for it; null when none is started. */
    public static Intent nextStarted(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // The <= lets a wait of 0 still look once. With millis 0, the queue is checked at waited
        // 0, then run(50) runs, then the loop ends and null is returned. A wait of 10000 checks up
        // to 201 times.
        for (long waited = 0; waited <= millis; waited += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // A skipped duplicate has already been taken off the shadow's queue, so it is dropped
            // and the next start is looked for.
            if (next != null && !showsAgain(app, next)) {
                // last and lastApp are set only here. Tying last to its application keeps an
                // intent remembered under an earlier application from hiding a start made under
                // the current one.
                last = next;
                lastApp = app;
                return next;
            }
            run(50);
        }
        return null;
    }

    private static Intent last;
    private static Application lastApp;

    /**
     * A start that clears the task for the screen just started shows that same screen, as one. (The
     * splash's sign-in can be answered twice under load: its location upload, sent with the token that
     * sign-in replaces, signs in again, and RequestTask resends its one lastTask after each sign-in.)
     */
    private static boolean showsAgain(Application app, Intent next) {
        // filterEquals compares action, data, type, component, package and categories but ignores
        // flags and extras. That is why both intents are checked for FLAG_ACTIVITY_CLEAR_TASK on
        // their own.
        return app == lastApp && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && next.filterEquals(last)
                && (last.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
    }
}
