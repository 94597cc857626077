/*
 * ready must come first: it resets the app and the backend, then calls join. After that, main, tab
 * and shelfAddMenu open screens that expect the signed-in account. showBarcode needs a scan screen
 * whose camera is already open. shown and row only search views that are visible, so they find
 * what a user would see.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.BaseScanView;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetWaittingActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookShelfActivity;
import com.lannezo.robot.phone.util.JsonHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * What the tests of the book, share and invite screens share: a parent signed in by SMS code, the
 * robot bound (its push handled as the app does) and the baby registered, on a fresh backend; the
 * main screen and its tabs, the shelf's add menu, a barcode before the camera, and finding what a
 * screen shows.
 */
public class Family {

    /**
     * Signs in mobile with a bound robot and a registered baby, on a phone whose external storage
     * is mounted (with its Download folder); the stand-in forgets what came before.
     */
    public static void ready(String mobile) throws InterruptedException {
        // Resets both the app and the backend, so no account, binding or shelf from an earlier
        // test carries over.
        FreshApp.withBackend();
        BackendServer.reset();
        Screens.device();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The result of mkdirs is not checked, so a Download folder that already exists passes.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        join(mobile, "豆豆");
    }

    /**
     * Signs in mobile (a new account on the same stand-in; the account signed in before is signed
     * out of IM) and to the IM service as the sign-in does, with a bound robot and a registered baby,
     * and the book tags kept as the sign-in keeps them. Returns the account's user id.
     */
    public static int join(String mobile, String babyName) throws InterruptedException {
        int userid = FreshApp.signIn(mobile, "secret1").userid;
        // Signs out of IM first, so loginIm below signs in the account just joined even when an
        // earlier join in the same test had a session.
        IMAgent.getAgent().logout(null);
        // A one-element array lets the anonymous callback report back: null while waiting, "ok" on
        // success, the error message on failure.
        final String[] im = {null};
        AccountManager2.getInstance().loginIm(new ILoginCallback() {
            @Override
            public void onSuccess() {
                im[0] = "ok";
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                im[0] = message;
            }
        });
        // Polls at most 100 times with 50 ms of looper time each, about five seconds in all. If
        // the callback never fires, im[0] stays null and the check below fails with "IM sign-in:
        // null".
        for (int i = 0; i < 100 && im[0] == null; i++) {
            Screens.run(50);
        }
        if (!"ok".equals(im[0])) {
            throw new AssertionError("IM sign-in: " + im[0]);
        }
        // The backend's bind result for this mobile goes through the same static handler the Wi-Fi
        // setup screen calls on a successful bind.
        WifiSetWaittingActivity.onBindSuccess(BackendServer.robotBind(mobile));
        BabyInfo baby = new BabyInfo();
        baby.name = babyName;
        baby.sex = 1;
        // Three years back: 3 × 365 × 24 × 3600 × 1000 = 94,608,000,000 ms. The 3L makes the whole
        // product long; in int it would overflow.
        baby.birthday = System.currentTimeMillis() - 3L * 365 * 24 * 3600 * 1000;
        Reply<Response<?>> reg = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("爸爸", baby, reg);
        // Fails when the reply delivered no success response at all, or when its first response is
        // not a success.
        if (reg.await().ok.isEmpty() || !reg.ok.get(0).isSuccess()) {
            throw new AssertionError("baby not registered");
        }
        Reply<Response<?>> tags = new Reply<>();
        CartoonManager.getInstance().getBookTags(tags);
        // The first tags response's result is stored in the engine as JSON. The request must
        // succeed, because get(0) is read without a check.
        AppFacade.getEngine().setMainBookTags(JsonHelper.toJson(tags.await().ok.get(0).result));
        return userid;
    }

    /** The main screen as the sign-in opens it, on its first tab. */
    public static Activity main() {
        // CLEAR_TASK together with NEW_TASK clears the task before MainActivity starts, so no
        // earlier screen stays beneath it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity main = Screens.launch(intent);
        // Half a second of looper time lets the main screen finish its first loads before callers
        // look at its views.
        Screens.run(500);
        return main;
    }

    /** Shows the main screen's tab at index (0 the report, 1 the books, 4 mine) as a tap on it does; returns its page. */
    public static View tab(Activity main, int index) {
        // Index 0 to 4 maps to option_1 to option_5 in order; any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] tabs = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4, R.id.option_5};
        main.findViewById(tabs[index]).performClick();
        Screens.run(500);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp);
        // Takes the fragment from the pager's adapter at the same index and returns its root view.
        // That view is null if the fragment has not yet created it.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, index)).getView();
    }

    /**
     * The shelf as the report tab's "书架" opens it, with the shelf on top of the task as the
     * system reports it (the shelf loads its books only then), and its add menu shown.
     */
    public static Activity shelfAddMenu(Activity main) {
        // The task list must be in place before the tap below, because the shelf reads it from the
        // ActivityManager, here Robolectric's shadow, when it starts.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, BookShelfActivity.class);
        Shadows.shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        tab(main, 0).findViewById(R.id.btn_left).performClick();
        // Waits up to two seconds for the intent that the btn_left tap started, then launches it.
        Activity shelf = Screens.launch(Screens.nextStarted(2000));
        Screens.run(500);
        ((ViewGroup) shelf.findViewById(R.id.rv_cartoon_grid)).getChildAt(0).findViewById(R.id.iv_img_item).performClick();
        return shelf;
    }

    /** Taps the item of the add menu that shelfAddMenu showed. */
    public static void addBy(String item) {
        // Searches the application's most recent popup window for the visible item text. A missing
        // item makes shown return null, and the click then throws NullPointerException.
        shown(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    /**
     * The back camera of a scan screen sees the EAN-13 barcode code (an ISBN) held level in front
     * of it: one preview frame, as Robolectric's camera shadow delivers it, then the main looper
     * runs while the frame is decoded and its result handled.
     */
    public static void showBarcode(View scanView, String code) throws Exception {
        // Reads the scan view's private camera field by reflection, so the frame reaches the
        // camera the screen itself opened. The name must match BaseScanView's field.
        Field field = BaseScanView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanView);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The bars are three quarters of the preview width and a quarter of its height. A 640×480
        // preview, for example, asks for 480×120.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 4);
        // A YUV 4:2:0 preview frame holds width×height luminance bytes followed by half as many
        // chroma bytes, hence the ×3/2. At 640×480 that is 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xeb);
        // Centres the bars. At 640×480 with 480×120 bars, left is (640−480)/2 = 80 and top is
        // (480−120)/2 = 180.
        int left = (size.width - bars.getWidth()) / 2;
        int top = (size.height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Writes only the luminance plane, at row top+y and column left+x. Set modules
                    // get a lower value than the background fill, so they read as dark.
                    frame[(top + y) * size.width + left + x] = 0x10;
                }
            }
        }
        // Robolectric's camera shadow passes the frame to the preview callback the scan view
        // registered. The looper run that follows lets the decode result reach the screen.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        Screens.run(300);
    }

    /** The row of list (its direct child) that shows text, or null. */
    public static View row(View list, String text) {
        // Only direct children can be returned, but shown searches each one in depth, so the text
        // may sit anywhere inside a row. The first matching row wins.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shown(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown text view under root whose text is text, or null. */
    public static TextView shown(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search, even children that
        // are themselves visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, compared after toString, so styled text compares by
        // its characters only.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
