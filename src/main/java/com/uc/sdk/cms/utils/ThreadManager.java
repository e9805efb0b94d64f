/*
 * Runs tasks on one of four lazily created targets: a four-thread fixed pool, a four-thread
 * scheduled pool, a single-thread executor, or a Handler on the main looper. All are reached
 * through the process-wide Holder.INSTANCE. Each submission wraps its task so that a thrown
 * Throwable is printed and reported through StatReporter as an "ev_error"/"task_execute" event
 * tagged with the pool name, instead of propagating into the worker thread or the main looper. No
 * pool is ever shut down by this class.
 */
package com.uc.sdk.cms.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.ut.StatReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadManager {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, thread-safely, the first
     * time Holder is used, with no locking on later calls.
     */
    public static final class Holder {
        public static final ThreadManager INSTANCE = new ThreadManager();
    }

    private Handler mMainHandler;
    private ExecutorService fixedPool;
    private ScheduledExecutorService scheduledPool;
    private ExecutorService singlePool;

    private ThreadManager() {
    }

    /**
     * Tasks may run concurrently, and in any order, on up to four threads.
     */
    public final void execute(final Runnable task) {
        getFixedPool().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    task.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Map<String, String> params = new HashMap<>(8);
                    params.put("pool", "normal");
                    params.put("msg", throwable.getMessage());
                    StatReporter.reportStat("ev_error", "task_execute", params);
                }
            }
        });
    }

    /**
     * The task runs once after delayMillis; a zero or negative delay runs it as soon as a thread
     * is free. The returned ScheduledFuture is discarded, so the task cannot be cancelled through
     * this class.
     */
    public final void schedule(final Runnable task, long delayMillis) {
        getScheduledPool().schedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    task.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Map<String, String> params = new HashMap<>(8);
                    params.put("pool", "schedule");
                    params.put("msg", throwable.getMessage());
                    StatReporter.reportStat("ev_error", "task_execute", params);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Tasks submitted here run one at a time in submission order, so they never overlap with each
     * other.
     */
    public final void executeSingle(final Runnable task) {
        getSinglePool().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    task.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Map<String, String> params = new HashMap<>(8);
                    params.put("pool", "single");
                    params.put("msg", throwable.getMessage());
                    StatReporter.reportStat("ev_error", "task_execute", params);
                }
            }
        });
    }

    /**
     * Always posts to the main looper's queue, even when called on the main thread, so the task
     * runs later rather than inline.
     */
    public final void postToMain(final Runnable task) {
        getMainHandler().post(new Runnable() {
            @Override public final void run() {
                try {
                    task.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Map<String, String> params = new HashMap<>(8);
                    params.put("pool", "ui");
                    params.put("msg", throwable.getMessage());
                    StatReporter.reportStat("ev_error", "task_execute", params);
                }
            }
        });
    }

    private Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    private synchronized ExecutorService getFixedPool() {
        if (fixedPool == null) {
            fixedPool = Executors.newFixedThreadPool(4, new ThreadFactoryImpl());
        }
        return fixedPool;
    }

    private synchronized ScheduledExecutorService getScheduledPool() {
        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(4, new ThreadFactoryImpl());
        }
        return scheduledPool;
    }

    private synchronized ExecutorService getSinglePool() {
        if (singlePool == null) {
            // Unlike the other two pools, this uses the default thread factory, so its thread is
            // non-daemon and runs at normal priority.
            singlePool = Executors.newSingleThreadExecutor();
        }
        return singlePool;
    }

    /**
     * One counter shared by both pools that use ThreadFactoryImpl, so thread names stay unique
     * across them: the first thread is cms-thread:0 and the next cms-thread:1, whichever pool
     * asks.
     */
    final static AtomicInteger integer = new AtomicInteger();

    static final class ThreadFactoryImpl implements ThreadFactory {
        @Override
        public final Thread newThread(@NonNull Runnable runnable) {
            int group = integer.getAndIncrement();
            String name = "cms-thread:" + group;
            Thread thread = new Thread(runnable, name);
            // Lowest priority keeps these background threads from competing with the UI thread.
            // Daemon status means they do not keep the process alive.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }
}
