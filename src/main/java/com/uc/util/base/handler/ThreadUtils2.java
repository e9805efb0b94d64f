/*
 * Dispatches runnables by thread type onto the main looper, a lazily started delay thread, or a
 * shared cached thread pool. Every public entry point funnels into the four-argument post, which
 * wraps the task with its callback and picks the route. Delayed non-UI work waits on the delay
 * thread and is then handed to the pool, so the delay thread never runs the task itself.
 */
package com.uc.util.base.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work by thread type: 2 runs on the main thread, every other type (0 background, 1 work,
 * 3 normal) on a background thread. A callback, when given, runs on the main thread after the task.
 */
public final class ThreadUtils2 {
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_WORK = 1;
    public static final int TYPE_UI = 2;
    public static final int TYPE_NORMAL = 3;

    /**
     * Both handlers are created on first use inside synchronized getters, so concurrent first
     * calls build only one of each.
     */
    private static Handler sMainHandler;
    private static Handler sDelayHandler;
    /**
     * The cached pool is unbounded: each immediate non-UI task gets an idle or new thread, so
     * tasks run concurrently and in no fixed order.
     */
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    private ThreadUtils2() {
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new NamedHandler("main", Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized Handler delayHandler() {
        if (sDelayHandler == null) {
            // The thread is started before getLooper() is called, because getLooper waits for the
            // looper only on a started thread. The thread is never quit.
            HandlerThread thread = new HandlerThread("ThreadUtils2-delay");
            thread.start();
            sDelayHandler = new NamedHandler("delay", thread.getLooper());
        }
        return sDelayHandler;
    }

    public static void post(Runnable task) {
        post(TYPE_BACKGROUND, task, null, 0L);
    }

    public static void post(int type, Runnable task) {
        post(type, task, null, 0L);
    }

    public static void postDelayed(int type, Runnable task, Runnable callback, long delay) {
        post(type, task, callback, delay);
    }

    public static void execute(Runnable task) {
        post(TYPE_BACKGROUND, task, null, 0L);
    }

    public static void execute(int type, Runnable task) {
        post(type, task, null, 0L);
    }

    public static void runOnUiThread(Runnable task) {
        post(TYPE_UI, task, null, 0L);
    }

    public static void post(int type, final Runnable task, final Runnable callback, long delay) {
        // A null task is dropped silently, and its callback with it.
        if (task == null) {
            return;
        }
        // Without a callback the task is posted unwrapped. With one, the callback is posted to the
        // main thread only after task.run returns, so a task that throws skips its callback.
        final Runnable job = callback == null ? task : new Runnable() {
            @Override
            public void run() {
                task.run();
                mainHandler().post(callback);
            }
        };
        if (type == TYPE_UI) {
            // A negative delay is clamped to 0 on the main thread; for the other types, any delay
            // of 0 or less runs at once.
            mainHandler().postDelayed(job, Math.max(0L, delay));
        } else if (delay > 0) {
            delayHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sPool.execute(job);
                }
            }, delay);
        } else {
            sPool.execute(job);
        }
    }
}
