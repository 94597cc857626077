/*
 * Holds the app context and a Handler, remembers the signed-in phone number, and runs work on the
 * calling thread, the handler's thread or a shared background pool. init must be called first,
 * since nearly every other method reads the context or handler it sets. Preferences come from one
 * shared file or from a per-phone file. The phone number is cached in a field after being read
 * back from the shared file.
 */
package com.lannezo.robot.phone.facade.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.util.EncryptedPreferences;
import com.lannezo.robot.phone.util.EngineInitializer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppEngine {


    private String userPhone;

    private Context context;
    Handler handler;

    private Runnable postLoginTask;

    /**
     * Holds at most 128 waiting tasks. With the executor below, threads beyond the two core ones
     * start only once this queue is full. When it is full and four threads are busy, execute
     * throws RejectedExecutionException under the default policy.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CoreTask #" + threadCounter.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS, taskQueue, threadFactory);


    public SharedPreferences getDefaultPreferences() {
        return getPreferences(1);
    }

    private SharedPreferences openPreferences(int mode, String userPhone) {
        // Mode 1 or an empty phone selects the shared file txrobot; any other mode with a phone
        // opens txrobot_ plus the number, e.g. phone 123 opens txrobot_123.
        if (mode == 1 || TextUtils.isEmpty(userPhone) || context == null) {
            return new EncryptedPreferences(context.getSharedPreferences("txrobot", Context.MODE_PRIVATE));
        } else {
            return new EncryptedPreferences(context.getSharedPreferences("txrobot_" + userPhone, Context.MODE_PRIVATE));
        }
    }

    public void setUserPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            getDefaultPreferences().edit().putString("sp_user_phone", phone).apply();
            userPhone = phone;
        }
    }

    public void setUserPassword(String pass) {
        if (!TextUtils.isEmpty(pass)) {
            getDefaultPreferences().edit().putString("sp_user_pass", pass).apply();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper's thread; otherwise it posts to handler,
        // which reaches the main thread only if init was called there.
        if (Thread.currentThread().equals(context.getMainLooper().getThread())) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long timeout) {
        handler.postDelayed(runnable, timeout);
    }

    /**
     * 只后台执行不会跳转到mainThread
     */
    public void runAsnyThreadDelay(final Runnable runnable, final long delay) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    EngineInitializer.getInstance().init(context);
                    // The sleep holds one pool thread for the whole delay, and an interrupt during
                    // it logs and skips the runnable.
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                    runnable.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    SystemLog.logError("engin runAsnyThreadDelay...:" + e);
                }
            }
        };
        executor.execute(runner);

    }

    /**
     * 只后台执行不会跳转到mainThread
     */
    public void runAsync(final Runnable runnable) {
        // Only calls from the main thread move to the pool; calls from any other thread, pool
        // threads included, run inline and block the caller.
        if (Thread.currentThread().equals(context.getMainLooper().getThread())) {
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    EngineInitializer.getInstance().init(context);
                    // The pool thread keeps this name for the tasks it runs later.
                    Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());

                    runnable.run();
                }
            };
            executor.execute(runner);
        } else {
            runnable.run();
        }
    }

    public void setPostLoginTask(Runnable postLoginTask) {
        this.postLoginTask = postLoginTask;
    }

    public String getUserPhone() {
        if (TextUtils.isEmpty(this.userPhone)) {
            // An empty cache falls back to the stored value, which is an empty string when no
            // phone was ever saved.
            userPhone = getDefaultPreferences().getString("sp_user_phone", "");

        }
        return userPhone;
    }


    public void clearUserPassword() {
        getDefaultPreferences().edit().putString("sp_user_pass", "").apply();
    }

    public String getUserPassword() {
        return getDefaultPreferences().getString("sp_user_pass", "");
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        EngineInitializer.getInstance().init(context);
    }


    public void logFinish() {
        Logger.info("engine", "engine is finish...");
    }

    public SharedPreferences getPreferences(int modePrivate) {
        // Mode 1 reads the field directly because getUserPhone calls getDefaultPreferences, which
        // is getPreferences(1); calling getUserPhone here would recurse without end.
        return openPreferences(modePrivate, modePrivate == 1 ? userPhone : getUserPhone());
    }

    public Runnable getPostLoginTask() {
        return postLoginTask;
    }

    public void removeCallbacks(Runnable autoReporter) {
        if (autoReporter != null)
            handler.removeCallbacks(autoReporter);
    }

}
