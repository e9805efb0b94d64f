/*
 * Runs OAID work off the caller's thread on a shared pool of four daemon threads at lowest
 * priority, created on first use. execute wraps each task so that a throwable inside it is logged
 * through DebugLog instead of escaping to the pool. A failed submission is printed rather than
 * thrown to the caller.
 */
package com.uc.sdk.oaid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    private static ExecutorService executor;
    static final AtomicInteger threadCounter = new AtomicInteger();

    public static final class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor((byte) 0);
    }

    static final class OaidThreadFactory implements ThreadFactory {
        OaidThreadFactory() {
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // The counter starts at 0, so threads are named oaid-thread:0, oaid-thread:1 and so
            // on.
            int andIncrement = TaskExecutor.threadCounter.getAndIncrement();
            Thread thread = new Thread(runnable, "oaid-thread:" + String.valueOf(andIncrement));
            // Priority 1 is Thread.MIN_PRIORITY, and daemon threads do not keep the JVM alive.
            thread.setPriority(1);
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Lets InstanceHolder build the instance while the no-argument constructor stays private.
     */
    TaskExecutor(byte b) {
        this();
    }

    private TaskExecutor() {
    }

    private static synchronized ExecutorService getExecutor() {
        ExecutorService executorService;
        // The block locks the same class monitor the static synchronized method already holds, so
        // it adds no further guard.
        synchronized (TaskExecutor.class) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(4, new OaidThreadFactory());
            }
            executorService = executor;
        }
        return executorService;
    }

    public final void execute(final Runnable runnable) {
        try {
            getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        runnable.run();
                    } catch (Throwable th) {
                        DebugLog.logError("TaskExecutor execute:", th);
                    }
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
