// Stand-in for the Alibaba analytics SDK's SchedulerUtils: delayed tasks on one background thread
// (a ScheduledExecutorService). schedule() cancels the earlier handle it is given if still pending.
package com.alibaba.analytics.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class SchedulerUtils {

    private static final class Holder {
        static final SchedulerUtils INSTANCE = new SchedulerUtils();
    }

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "analytics-scheduler");
            t.setDaemon(true);
            return t;
        }
    });

    private SchedulerUtils() {
    }

    public static SchedulerUtils getInstance() {
        return Holder.INSTANCE;
    }

    public static ScheduledFuture schedule(ScheduledFuture previous, Runnable task, long delayMillis) {
        if (previous != null && !previous.isDone()) {
            previous.cancel(true);
        }
        return getInstance().executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
