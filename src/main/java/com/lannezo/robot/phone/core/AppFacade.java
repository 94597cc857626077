/*
 * Static access point that hands out shared services: image loaders, task runners, notification
 * helpers, the DAO session, and the account and content managers, plus the process-wide
 * AppPreferences engine. Most getters just forward to a singleton or factory. The version code and
 * DaoMaster are created lazily and kept in static fields. The engine must therefore have its
 * context and database before the first getCachedCode or getDaoSession call.
 */
package com.lannezo.robot.phone.core;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.util.NotificationHelper;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.business.ContentManager2;
import com.lannezo.robot.phone.facade.engine.AppPreferences;
import com.lannezo.robot.phone.facade.engine.RequestTask;
import com.lannezo.robot.phone.facade.engine.RunnerCenter;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.util.PackageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class AppFacade {

    public static RequestManager getImageLoader(Context context) {
        return Glide.with(context);
    }

    /**
     * Callback pair for a task: taskOk gets the key and the data, and taskFail gets the key, a
     * status code and a free-form error object.
     */
    public interface SimpleTaskListener<T> {
        void taskOk(String key, T data);

        void taskFail(String key, int status, Object obj);
    }


    /**
     * Same as SimpleTaskListener, but each callback also receives the request object that produced
     * the result.
     */
    public interface TaskListener<R,T> {
        void taskOk(String key, R request ,T data);

        void taskFail(String key, R request ,int status, Object obj);
    }


    public interface PreOkListener<T> {
        Object taskPreOk(String key,T data);
    }


    public interface ValueCallback<T> {
        void onResult(String key ,T data);
    }

    public interface ValueTransformer<T> {
        T transform(String key ,T data);
    }

    public interface ProgressListener {
        void progress(String key ,int currentSize ,int totalSize);
    }



    private static AppPreferences engine = new AppPreferences();

    public static AppPreferences getEngine() {
        return engine;
    }

    public static void showResImage(SimpleDraweeView imageView, int resId) {
        if (imageView == null)
            return;

        // Builds a Uri with scheme res and the resource id as its path, so Fresco loads a drawable
        // resource rather than a remote image; animated resources start playing on their own.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
    }

    public static NotificationHelper newNotificationHelper(Context context) {
        return new NotificationHelper(context);
    }



    public static RunnerCenter getRunnerCenter() {
        return RunnerCenter.getInstance();
    }
    public static RunnerCenter getBackgroundRunnerCenter() {
        return RunnerCenter.getBackgroundInstance();
    }

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static RequestTask newTaskHelper() {
        // Every helper handed out here has token checking turned on.
        return new RequestTask().enableTokenCheck();
    }


    /**
     * Zero until the version code is first read; only a value above zero counts as cached.
     */
    private static int cachedCode;

    public static int getCachedCode() {
        try {
            // A failed lookup leaves the field at zero, so the next call tries again instead of
            // keeping the failure.
            if (cachedCode <= 0) {
                cachedCode = PackageUtils.getVersionCode(getEngine().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedCode;
    }



    /**
     * Built once from the engine's database and then reused.
     */
    private static DaoMaster daoMaster;

    public  static DaoSession getDaoSession() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getEngine().getDatabase());
        }
        // Each call returns a new DaoSession, so separate callers never share one session.
        return daoMaster.newSession();
    }


    public static UploadTask newUploadTask() {
        return UploadTask.create();
    }


    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public static ContentManager2 getBusinessCenter() {
        return ContentManager2.getInstance();
    }

    public static  ContentManager getContentManager() {
        return ContentManager.getInstance();
    }
}
