/*
 * Runs posted tasks on one dedicated background looper thread per instance, with a default
 * instance and a background instance held in static fields. The constructor starts the thread,
 * which prepares a Looper, creates the handler and marks itself ready. Until the handler exists,
 * post has nothing to post to and hands the task to the engine's runAsync instead.
 */
package com.lannezo.robot.phone.facade.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EngineInitializer;

public class RunnerCenter {
    private boolean ready = false;

    private static RunnerCenter instance = new RunnerCenter();

    private LooperThread looperThread;
    private static RunnerCenter backgroundInstance = new RunnerCenter();

    private Handler handler;

    public static RunnerCenter getInstance() {
        // An instance is replaced only when its thread has died without ever becoming ready, as
        // after an exception during setup.
        if (instance == null || (!instance.ready && !instance.looperThread.isAlive())) {
            instance = new RunnerCenter();
        }
        return instance;
    }

    public static RunnerCenter getBackgroundInstance() {
        if (backgroundInstance == null || (!backgroundInstance.ready && !backgroundInstance.looperThread.isAlive())) {
            backgroundInstance = new RunnerCenter();
        }
        return backgroundInstance;
    }

    private RunnerCenter() {
        startLooperThread();
    }

    class LooperThread extends Thread {

        @Override
        public void run() {

            try {
                EngineInitializer.getInstance().init(AppFacade.getEngine().getContext());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Looper.prepare();
                createHandler();
                // Set only after the handler exists, so a ready instance always has a handler for
                // post.
                ready = true;
                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                SystemLog.logError("LooperThread is :" + e);
                ready = false;
                return;
            }
        }
    }

    private void createHandler() {
        // Created on the looper thread after Looper.prepare, so the no-argument Handler binds to
        // this thread's looper and runnables posted to it run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
                if (type == TaskType.TASK_SYNC.timeoutMs) {

                }
            }
        };
    }

    public void post(Runnable runnable) {
        if (handler == null) {
            Logger.warn("center", "runner center 's handle is null ... ");
            AppFacade.getEngine().runAsync(runnable);
        } else {
            handler.post(runnable);
        }
    }


    private void startLooperThread() {
        looperThread = new LooperThread();
        looperThread.setName("Lannezo_RunnerCenter");
        looperThread.start();

    }

    public enum TaskType {
        TASK_SYNC(1000);


        private int timeoutMs;

        TaskType(int timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

    }

}
