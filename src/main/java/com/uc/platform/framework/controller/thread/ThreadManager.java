/*
 * Holds the shared executors and main-thread access for controllers. The static block builds a
 * pool of 3 core threads and up to 8 threads with a 256-slot queue, a single-thread executor, and
 * a Handler on the main Looper. runOnMainThread compares against that looper's thread to choose
 * between running inline and posting.
 */
package com.uc.platform.framework.controller.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    private static String threadPrefix;
    private static final ThreadPoolExecutor threadPool;
    private static final ExecutorService singleThreadExecutor;

    private static Handler mainHandler;
    private static Thread mainThread;

    static {
        threadPrefix = "Controller";
        // Threads beyond the 3 core ones start only once the 256-slot queue is full, and idle
        // extras end after 30 seconds. When all 8 are busy and the queue is full, the task is
        // logged and dropped.
        threadPool = new ThreadPoolExecutor(3, 8, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue(256),
                new NamedThreadFactory(threadPrefix),
                new RejectedTaskLogger(threadPrefix)
        );
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    static final class RejectedTaskLogger implements RejectedExecutionHandler {
        private String name;

        public RejectedTaskLogger(String name) {
            this.name = name;
        }

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
            StringBuilder sb = new StringBuilder();
            sb.append("rejectedExecution pool name:");
            sb.append(this.name);
            sb.append(", runnable");
            sb.append(task);
            sb.append(",");
            sb.append(executor.toString());
            Log.w("ThreadManager", sb.toString());
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it runs later.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }

    private static boolean isMainThread() {
        return mainThread == Thread.currentThread();
    }
}
