/*
 * Builds and posts one notification through a fluent builder. The constructor presets the
 * timestamp, auto-cancel and all default alerts, and the chained setters fill in the title, text,
 * icon, id and tap target. notifyWithCount then builds the notification and posts it. The setters
 * only change the shared builder, so they must run before notifyWithCount; calling it again posts
 * the builder's current state under the same id.
 */
package com.lannezo.robot.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lannezo.robot.phone.util.AndroidUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {
    private final NotificationCompat.Builder builder;
    private final Context context;
    /**
     * Stays 0 unless setNotificationId is called; a later post with the same id replaces the
     * earlier notification.
     */
    private int notificationId;

    public NotificationHelper(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
    }

    private PendingIntent createPendingIntent(Class<?> clazz) {
        Intent targetIntent = new Intent(context, clazz);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT makes pending intents for the same target class
        // match, so the newest extras overwrite those of an earlier one still shown.
        return PendingIntent.getActivity(context, 1, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public NotificationHelper withTimestamp() {
        // Resets the time to now, replacing the one captured in the constructor.
        builder.setShowWhen(true).setWhen(System.currentTimeMillis());
        return this;
    }

    public NotificationHelper setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationHelper setContentIntent(Class c) {
        builder.setContentIntent(createPendingIntent(c));
        return this;
    }

    public NotificationHelper setContentIntentWithExtras(Class targetClass, int intExtra, String stringParam1, String stringParam2, String stringParam3) {
        Intent targetIntent = new Intent(context, targetClass);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AndroidUtil.putIntParam1(targetIntent, intExtra);
        AndroidUtil.putStringParam1(targetIntent, stringParam1);
        AndroidUtil.putStringParam2(targetIntent, stringParam2);
        AndroidUtil.putStringParam3(targetIntent, stringParam3);
        // Shares request code 1 with createPendingIntent, so both kinds of tap target for one
        // class reuse a single pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return this;
    }

    public NotificationHelper setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationHelper setSmallIcon(int resId) {
        builder.setSmallIcon(resId);
        return this;
    }

    public NotificationHelper setContent(String message) {
        builder.setContentText(message);
        return this;
    }

    public void notifyWithCount(int number) {
        Notification notification = builder.build();
        try {
            // Looks up a field by name on the built notification via reflection; if it is missing
            // or inaccessible, the exception is printed and the notification is still posted
            // without a count.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
    }
}
