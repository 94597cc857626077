/*
 * Collects a request's answers: taskOk keeps the data and taskFail the status, ignoring the key.
 * await() alternates a 10 ms sleep with idling the main looper, so callbacks posted there run,
 * until something arrives or 10 seconds pass. A timeout returns quietly with both lists empty.
 */
package com.lannezo.robot.phone.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A listener that keeps what a request hands back; await() runs the main looper until then. */
public class Reply<T> implements AppFacade.SimpleTaskListener<T> {
    public final List<T> ok = new ArrayList<>();
    public final List<Integer> failed = new ArrayList<>();

    @Override
    public void taskOk(String key, T data) {
        ok.add(data);
    }

    @Override
    public void taskFail(String key, int status, Object obj) {
        failed.add(status);
    }

    public Reply<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ok.isEmpty() && failed.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }
}
