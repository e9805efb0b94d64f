/*
 * Runs tasks on lazily started handler threads chosen by a priority code, then delivers an
 * optional callback. post picks a handler and wraps the task. The wrapper drops the task from the
 * shared pendingTasks map, runs it while swallowing any Throwable, and posts the callback to the
 * main looper or the caller's looper. The static threads and handlers are created once, by
 * synchronized methods that check again under the lock.
 */
package com.uc.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public final class TaskRunner {

    private static Handler backgroundHandler;
    private static HandlerThread backgroundThread;
    static Handler mainHandler;
    private static Handler waHandler;
    private static HandlerThread waThread;
    private static Handler workHandler;
    private static HandlerThread workThread;
    /**
     * Keyed by the task itself, so posting the same Runnable twice before it runs replaces the
     * first entry. All access is synchronized on the map.
     */
    static HashMap<Object, PendingTask> pendingTasks = new HashMap<>();

    public static void post(final int priority, final Runnable task, final Runnable callback, final boolean foregroundThread) {
        Handler targetHandler;
        if (mainHandler == null) {
            createMainThread();
        }
        // Priority 0 goes to the background thread, 1 to the work thread and 3 to the Wa thread.
        // Priority 2 and every other value go to the main thread.
        if (priority != 0) {
            if (priority != 1) {
                if (priority != 2) {
                    if (priority != 3) {
                        targetHandler = mainHandler;
                    } else {
                        if (waHandler == null) {
                            ensureWaThread();
                        }
                        targetHandler = waHandler;
                    }
                } else {
                    targetHandler = mainHandler;
                }
            } else {
                if (workHandler == null) {
                    ensureWorkThread();
                }
                targetHandler = workHandler;
            }
        } else {
            if (backgroundHandler == null) {
                ensureBackgroundThread();
            }
            targetHandler = backgroundHandler;
        }
        if (targetHandler == null) {
            return;
        }
        // The callback goes back to the caller's looper unless it is meant for the main thread.
        Looper looper = null;
        if (!foregroundThread) {
            looper = Looper.myLooper();
            if (looper == null) {
                // A caller with no looper, such as a plain worker thread, gets its callback on the
                // main thread.
                looper = mainHandler.getLooper();
            }
        }
        final Looper callerLooper = looper;
        final Runnable callerRunnable = new Runnable() {
            @Override
            public final void run() {
                synchronized (pendingTasks) {
                    pendingTasks.remove(task);
                }
                try {
                    task.run();
                } catch (Throwable th) {
                }
                if (callback != null) {
                    // When foregroundThread is true, callerLooper is null, so the flag must be
                    // tested first. Callbacks meant for the main looper reuse mainHandler instead
                    // of creating a new Handler.
                    if (!foregroundThread && callerLooper != mainHandler.getLooper()) {
                        new Handler(callerLooper).post(callback);
                    } else {
                        mainHandler.post(callback);
                    }
                }
            }
        };
        synchronized (pendingTasks) {
            pendingTasks.put(task, new PendingTask(callerRunnable, priority));
        }

        final Handler finalTargetHandler = targetHandler;
        final Runnable finalTaskRunnable = callerRunnable;
        // A zero delay queues the wrapper behind whatever is already waiting on the target looper.
        finalTargetHandler.postDelayed(finalTaskRunnable, (long) 0);
    }

    private synchronized static void createMainThread() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private synchronized static void ensureBackgroundThread() {
        if (backgroundThread == null) {
            // The second argument is an Android thread priority; 10 equals
            // THREAD_PRIORITY_BACKGROUND, which is less favoured than the 5 used by the work and
            // Wa threads.
            backgroundThread = new HandlerThread("BackgroundHandler", 10);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private synchronized static void ensureWorkThread() {
        if (workThread == null) {
            workThread = new HandlerThread("WorkHandler", 5);
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    private synchronized static void ensureWaThread() {
        if (waThread == null) {
            waThread = new HandlerThread("WaHandler", 5);
            waThread.start();
            waHandler = new Handler(waThread.getLooper());
        }
    }

    static final class PendingTask {
        private Runnable mRunnable;
        private Integer priority;

        PendingTask(Runnable runnable, Integer num) {
            mRunnable = runnable;
            priority = num;
        }
    }
}
