package com.lannezo.robot.phone.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnables run one after another on the main thread, each a given delay after the one before.
 */
public class TimedTasks {

    public static TaskChain newChain(Runnable first, long delayMillis) {
        return new TaskChain().add(first, delayMillis);
    }

    public static class TaskChain {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> tasks = new ArrayList<>();
        private final List<Long> runAt = new ArrayList<>();

        /**
         * Adds task to run delayMillis after the one added before it (after start for the first).
         */
        public TaskChain add(Runnable task, long delayMillis) {
            long before = runAt.isEmpty() ? 0 : runAt.get(runAt.size() - 1);
            tasks.add(task);
            runAt.add(before + delayMillis);
            return this;
        }

        public void start() {
            for (int i = 0; i < tasks.size(); i++) {
                handler.postDelayed(tasks.get(i), runAt.get(i));
            }
        }

        /**
         * Drops every task that has not run yet.
         */
        public void cancelAll() {
            for (Runnable task : tasks) {
                handler.removeCallbacks(task);
            }
        }
    }
}
