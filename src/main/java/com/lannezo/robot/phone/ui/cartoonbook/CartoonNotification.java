/*
 * Posts a system notification that names a book the child is reading, built from a
 * CartoonManager.SyncCartoonRecord. A tap on it opens CartoonDetailActivity with the book id. The
 * single instance gets its context from AppFacade and its NotificationManager on the first
 * getInstance call, so showNotification must be reached through getInstance. Every notification
 * uses id 1, so a new one replaces the one before it.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;

public class CartoonNotification {
    private static CartoonNotification instance = new CartoonNotification();
    private Context context;
    private NotificationManager notificationManager;
    private CartoonNotification(){
    }

    /**
     * With request code 1 and FLAG_UPDATE_CURRENT, the extras of each new intent replace those of
     * the existing PendingIntent, so a tap opens the latest book.
     */
    private PendingIntent createPendingIntent(Intent intent){
        return PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public static CartoonNotification getInstance(){
        if(instance.context == null){
            instance.context = AppFacade.getEngine().getContext();
        }
        if (instance.notificationManager == null) {
            instance.notificationManager = (NotificationManager)
                    instance.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    /**
     * Measures the time since record.readtime. Past three minutes the text includes whole minutes
     * elapsed, so 7.5 minutes shows 7; otherwise it uses the present-tense wording.
     */
    private String buildText(CartoonManager.SyncCartoonRecord record) {
        long escape = System.currentTimeMillis() - record.readtime;
        String text;
        if (escape > 3 * 60 * 1000L) {
            text = "你的宝宝" + escape / (60 * 1000) + "分钟前正在读《" + record.name + "》";
        } else {
                text = "你的宝宝正在读《" + record.name + "》";
        }
        return text;
    }

    public void showNotification(CartoonManager.SyncCartoonRecord record){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context,CartoonDetailActivity.class);
        AndroidUtil.putIntParam1(intent,record.bookid);
        Notification notification = builder.setContentTitle("绘读")
                .setContentText(buildText(record))
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(createPendingIntent(intent))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true).build();
        // The fixed id 1 replaces any earlier notification from this class.
        notificationManager.notify(1,notification);
        Logger.debug("RecordNotification","showNotification: ");
    }

}
