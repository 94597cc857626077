package com.lannezo.robot.phone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Toasts and small dialogs shown from anywhere in the app, and the clock helpers the alarm and
 * do-not-disturb code use. init must run first (the engine does it) so the toasts have a context.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static Context appContext;
    private static Handler mainHandler;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shows text as a short toast. Safe from any thread: the toast is posted to the UI thread.
     * Before init, or with empty text, nothing is shown.
     */
    public static void show(final String text) {
        if (appContext == null || TextUtils.isEmpty(text)) {
            Logger.warn(TAG, "not shown: " + text);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil2.makeText(appContext, text, DialogUtil2.shortDuration);
                DialogUtil2.show();
            }
        });
    }

    /**
     * An error the user should see: logged as an error and shown.
     */
    public static void showError(String text) {
        Logger.error(TAG, text);
        show(text);
    }

    /**
     * A warning the user should see: logged as a warning and shown.
     */
    public static void showWarning(String text) {
        Logger.warn(TAG, text);
        show(text);
    }

    /**
     * A two-button dialog; each button runs its listener, and the dialog closes after either.
     */
    public static void showDialog(Context context, String message, String title,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener,
                                  String positiveText, String negativeText, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Epoch milliseconds as local date and time, for example "2017-12-14 21:05:09".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * Epoch milliseconds as local date, for example "2017-12-14".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /**
     * The hour of an "H:mm" time: 22 for "22:00", 5 for "5:30"; -1 when it cannot be read.
     */
    public static int getHour(String time) {
        return timePart(time, 0);
    }

    /**
     * The minute of an "H:mm" time: 30 for "5:30"; -1 when it cannot be read.
     */
    public static int getMinute(String time) {
        return timePart(time, 1);
    }

    private static int timePart(String time, int index) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
