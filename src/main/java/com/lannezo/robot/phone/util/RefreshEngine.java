/*
 * Runs a Runnable repeatedly on the main thread at a fixed interval by reposting Handler messages.
 * start saves the task and message code, cancels pending runs for that code, posts the first run
 * one interval later and marks the code running; each handled message runs the task and reposts
 * only while the code is still marked. release cancels pending messages and clears the mark.
 * runningMap is static and shared by all instances, while the handler, task and current code
 * belong to each instance, which holds one task at a time.
 */
package com.lannezo.robot.phone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannezo.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RefreshEngine {

    private Context context;
    private long intervalMillis;
    private int messageWhat;
    /**
     * Keyed by message code and shared across instances: releasing a code on one instance cannot
     * remove another instance's pending message, but clearing the flag still stops that loop after
     * its next run.
     */
    private static HashMap<Integer, Boolean> runningMap = new HashMap<Integer, Boolean>();
    private Handler handler;
    private Runnable task;

    public RefreshEngine( Context context, long intervalMillis) {

        this.context = context;
        this.intervalMillis = intervalMillis;

        // Bound to the main looper, so the task runs on the UI thread whichever thread calls
        // start.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the current code is handled; after start switches to a new code, a leftover
                // message for the old code is ignored and that loop ends.
                if (msg.what == messageWhat) {
                    Logger.debug("RefreshEngin", "refreshed " + messageWhat);
                    task.run();
                    // The flag is read after the task runs, so a release made inside the task
                    // stops the loop.
                    Boolean needContinue = runningMap.get(messageWhat);
                    if (needContinue) {
                        handler.sendEmptyMessageDelayed(messageWhat, intervalMillis);
                    }
                }
            }
        };
    }

    /**
     * release only updates existing keys, which is not a structural change, so iterating the key
     * set while it runs does not throw; released codes stay in the map marked false.
     */
    public void releaseAll() {
        Set<Integer> keys = runningMap.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            release(key);
        }
        Logger.debug("RefreshEngin", "released all");
    }

    public void release(int what) {
        Logger.debug("RefreshEngin", "releaseed " + what);
        handler.removeMessages(what);
        runningMap.put(what, false);

    }

    /**
     * The first run happens one interval after start, not immediately; releasing first keeps a
     * repeated start from running two loops for the same code.
     */
    public void start(Runnable task, int what) {
        Logger.debug("RefreshEngin", "start refresh " + what);
        messageWhat = what;
        this.task = task;
        release(what);
        handler.sendEmptyMessageDelayed(what, intervalMillis);
        runningMap.put(what, true);
    }

}
