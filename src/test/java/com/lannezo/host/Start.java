/*
 * Runs the app's launch flow under Robolectric and records it. The backend is started once before
 * the single test, which then follows the chain of started activities from the launcher intent.
 * Each pass launches the pending intent, idles the main looper, saves a numbered PNG of the window
 * and waits for the next started intent. The chain ends when none comes.
 */
package com.lannezo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.phone.ui.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host that starts the app as Android would, with Robolectric standing in for the device (the
 * README's start command runs it; it is no test): the backend stand-in first, then the manifest's
 * application, then the LAUNCHER activity, with the main looper run through the splash's delays.
 * Each activity that comes to the front is printed and drawn to a PNG in the folder that the
 * property start.out names (target/start by default). It taps and fills nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** How long the app may stay on one screen before the host stops watching. */
    private static final long QUIET_MILLIS = 8000;

    @BeforeClass
    public static void startBackend() {
        // Runs before the test method launches anything, so the app's first requests find the
        // server already listening; the printed value is whatever start() returns.
        System.out.println("backend stand-in: " + BackendServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Falls back to target/start when the start.out property is unset; a folder that cannot be
        // made shows up as an exception only when the first PNG is opened for writing.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        Screens.device();

        // The package manager's launch intent for this package; if the manifest declares no
        // launcher activity it is null and the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Counts launched screens so the files sort in order of appearance: 1-<simple name>.png,
        // 2-<simple name>.png, and so on.
        int shown = 0;
        while (intent != null) {
            Activity front = Screens.launch(intent);
            shown++;
            System.out.println("front: " + front.getClass().getName());
            // Runs the main looper's pending tasks so the screen has been laid out and shown
            // before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            draw(front, new File(out, shown + "-" + front.getClass().getSimpleName() + ".png"));
            // Waits up to eight seconds for the next started activity; the loop stops once this
            // yields null, so a screen that stays put longer ends the run.
            intent = Screens.nextStarted(QUIET_MILLIS);
        }
    }

    private static void draw(Activity activity, File file) throws Exception {
        View window = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0, so a 1080 by 1920 canvas is used instead, since
        // createBitmap rejects a zero size.
        int width = window.getWidth() > 0 ? window.getWidth() : 1080;
        int height = window.getHeight() > 0 ? window.getHeight() : 1920;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        FileOutputStream stream = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("  drawn: " + file.getPath());
    }
}
