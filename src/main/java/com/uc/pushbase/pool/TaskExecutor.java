/*
 * Shared thread pool for push work, reached through INSTANCE. getExecutor is synchronized and
 * builds the pool on first use. execute hands each task to that pool, or, if building it failed,
 * to a one-thread pool made just for that call.
 */
package com.uc.pushbase.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final TaskExecutor INSTANCE = new TaskExecutor();

    private ExecutorService executor;

    private TaskExecutor() {
        this.executor = null;
    }


    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            try {
                ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
                builder.setNameFormat("demo-pool-%d");
                ThreadFactory factory = builder.build();
                // Core 5, max 200, queue 1024: extra threads start only once 1024 tasks are
                // waiting. With all 200 busy and the queue full, AbortPolicy makes execute throw
                // RejectedExecutionException. Keep-alive 0 ms ends extra threads as soon as they
                // are idle.
                executor = new ThreadPoolExecutor(5, 200, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(1024), factory, new ThreadPoolExecutor.AbortPolicy());
            } catch (Exception ignore) {
            }
        }

        return executor;
    }


    public final void execute(Runnable r) {
        ExecutorService e = getExecutor();
        if (e != null) {
            e.execute(r);
        } else {
            // Each fallback call gets a new factory, so its thread is always named demo-pool-0.
            ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
            builder.setNameFormat("demo-pool-%d");
            ThreadFactory threadFactory = builder.build();
            ExecutorService singleton = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
            singleton.execute(r);
        }
    }
}
