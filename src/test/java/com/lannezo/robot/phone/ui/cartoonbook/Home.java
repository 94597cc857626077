/*
 * open resets the app and the backend, signs in, binds a robot and registers a baby, then starts
 * the launcher intent and launches the MainActivity intent the splash starts. robot keeps the
 * bound hardware id. The other helpers act on the screens open reaches. publishRecording goes
 * through CartoonManager to the backend. answer, click and tap press views found through the shown
 * text under a given id, and texts collects those texts for assertions.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The book screens' start: a parent signed in, with a bound robot and a registered baby, at the main screen. */
class Home {

    /**
     * Every open() signs in with this mobile; open resets the backend first, so each test gets a
     * fresh account.
     */
    static final String MOBILE = "13800001515";

    /** The robot bound by open(). */
    static int robot;

    /** Signs in, binds a robot, registers a baby of that age, and comes through the splash to MainActivity. */
    static MainActivity open(int babyYears) throws InterruptedException {
        FreshApp.withBackend();
        BackendServer.reset();
        Screens.device();
        FreshApp.signIn(MOBILE, "secret15");
        // The bind reply is JSON, and its hardwareid field, read as an int, becomes robot.
        robot = new JsonParser().parse(BackendServer.robotBind(MOBILE)).getAsJsonObject().get("hardwareid").getAsInt();
        BabyInfo baby = new BabyInfo();
        baby.name = "豆豆";
        baby.sex = 1;
        // Age in days is babyYears × 365 + 30, so the baby is a month past the birthday; for 4
        // years that is 1490 days. 365L keeps the product long once it is multiplied into
        // milliseconds.
        baby.birthday = System.currentTimeMillis() - (babyYears * 365L + 30) * 24 * 3600 * 1000L;
        Reply<Response<?>> reg = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("爸爸", baby, reg);
        reg.await();
        Screens.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Allows the splash up to eight seconds. The assertion fails if the intent it starts is
        // for any screen other than MainActivity.
        Intent main = Screens.nextStarted(8000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return (MainActivity) Screens.launch(main);
    }

    /** Records a reading of the book (its own file) as the signed-in parent and publishes it; returns its id. */
    static int publishRecording(int bookId) throws InterruptedException {
        Reply<Response<AddAudioResult>> added = new Reply<>();
        // The recording's file path is the book id under books/ with the .etcb extension.
        CartoonManager.getInstance().audio4UserAdd(bookId, "我读的", "books/" + bookId + ".etcb", 0, added);
        int id = added.await().ok.get(0).result.audioid;
        Reply<Response<?>> published = new Reply<>();
        CartoonManager.getInstance().audioUpdate(bookId, id, null, 1, published);
        // The update reply must have delivered a response, since get(0) is read directly, and its
        // code must equal BackendServer.SUCCESS.
        assertEquals(BackendServer.SUCCESS, published.await().ok.get(0).code);
        return id;
    }

    /** Clicks the button of that id on the dialog shown last. */
    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Clicks the row under list whose view of that id shows text. */
    static void click(View list, int id, String text) {
        row(list, id, text).performClick();
    }

    /** Taps (touches down and up) the middle of the row under picker whose view of that id shows text. */
    static void tap(View picker, int id, String text) {
        View row = row(picker, id, text);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, are sent to the picker rather than to
        // the row, so the picker's own touch handling decides what is tapped.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * HorizontalPickerView keeps its rows inside its first child, so that child is searched
     * instead. A row matches when any shown view with the id under it has the text. With no match,
     * the error lists every text found.
     */
    static View row(View list, int id, String text) {
        ViewGroup rows = (ViewGroup) list;
        if (list instanceof HorizontalPickerView) {
            rows = (ViewGroup) rows.getChildAt(0);
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i), id).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** The texts of the views under root with that id, in order. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<String> found) {
        // isShown requires the view and all its ancestors to be visible, so texts in hidden rows
        // are left out.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }
}
