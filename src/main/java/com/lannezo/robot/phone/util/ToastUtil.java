package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannezo.robot.phone.core.AppFacade;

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
    public static void show(String text) {
        show(text, DialogUtil2.shortDuration);
    }

    private static void show(final String text, final int duration) {
        if (appContext == null || TextUtils.isEmpty(text)) {
            Logger.warn(TAG, "not shown: " + text);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil2.makeText(appContext, text, duration);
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
     * Shows text as a long toast, from any thread.
     */
    public static void showLong(String text) {
        show(text, DialogUtil2.longDuration);
    }

    /**
     * A dialog with three buttons; each runs its listener, and the dialog closes after any.
     */
    public static void showThreeButtonDialog(Context context, String message, String title,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener neutralListener,
                                             DialogInterface.OnClickListener negativeListener,
                                             String positiveText, String neutralText, String negativeText,
                                             boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNeutralButton(neutralText, neutralListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /**
     * Opens (visible) or closes the soft keyboard for view; opening focuses it first.
     */
    public static void setSoftInputVisible(boolean visible, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Vibrates the phone for millis.
     */
    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    private static boolean exitAsked;

    /**
     * The first back press shows notice and waits two seconds for a second one, which finishes
     * the activity (and, with killProcess, ends the app's process).
     */
    public static void confirmExit(Activity activity, String notice, final boolean killProcess, Handler handler) {
        if (exitAsked) {
            exitAsked = false;
            activity.finish();
            if (killProcess) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        }
        exitAsked = true;
        show(notice);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitAsked = false;
            }
        }, 2000);
    }

    /**
     * Whether the main screen was brought back without a signed-in account (the app's data was
     * cleared or the account signed out), so the app must start again from its first screen.
     */
    public static boolean shouldReset(Activity activity) {
        return TextUtils.isEmpty(AppFacade.getEngine().getToken());
    }

    /**
     * Starts the app again from its launch screen, closing the activity.
     */
    public static void reset(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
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
