/*
 * Runs work off the calling thread through one shared pool, and also offers a serial executor, a
 * sleeping executor and a delayed post through the app engine. The pool keeps
 * availableProcessors()+1 core threads, can grow to twice that plus one, and queues up to 128
 * tasks; 4 processors give 5 core and 11 maximum threads. The serial executor feeds its tasks into
 * this same pool one at a time, so serial work competes with other pool users for threads and
 * queue space.
 */
package com.lannezo.robot.phone.util;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import com.lannezo.robot.phone.core.AppFacade;

public class ThreadUtil {
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
    private static final int maxPoolSize = corePoolSize * 2 + 1;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadUtil #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Threads above the core size are created only once the 128-slot queue is full, and they end
     * after 1 second idle. When every thread is busy and the queue is full, the default policy
     * rejects further tasks with RejectedExecutionException.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    private static SerialExecutor serialExecutor = new SerialExecutor();

    public static void postDelayed(Runnable r, long delay) {
        AppFacade.getEngine().postDelayed(r,delay);
    }

    private static long sleepMillis;
    /**
     * 延时runnable
     */
    private static Executor delayedExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            try {
                EngineInitializer.getInstance().init();
                Thread.sleep(ThreadUtil.sleepMillis);
                command.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };


    private static class SerialExecutor implements Executor {

        private ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        private Runnable active;

        private void scheduleNext() {
            // Takes the next wrapper off the deque, records it as active and hands it to the pool.
            // An empty deque leaves active null, so the next execute call restarts the chain.
            if ((active = tasks.poll()) != null) {
                threadPool.execute(active);
            }
        }

        @Override
        public void execute(final Runnable command) {
            final CallableTask task = new CallableTask() {
                @Override
                public Object call() {
                    command.run();
                    return null;
                }
            };

            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        // The wrapper holds one pool thread while the task runs on a second,
                        // waiting up to 30 minutes. A timeout only shows an error toast; the task
                        // is not cancelled and keeps running while the next one starts.
                        threadPool.submit(task).get(30, TimeUnit.MINUTES);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        ToastUtil.showError("Serial tread execute timeout");
                        e.printStackTrace();
                    } finally {
                        // Running in finally keeps the chain moving after a failure, interrupt or
                        // timeout; without it, one failed task would stall all later ones.
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is active; otherwise the running wrapper picks
            // this task up from its finally block.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private abstract static class CallableTask implements Callable<Object> {

    }

}
