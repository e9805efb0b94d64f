/*
 * Keeps two atomic call counters and the start time of the current window, which a scheduled task
 * resets to zero together. The eagerly built singleton registers itself for app state callbacks,
 * start() schedules the reset with windowMillis and stop() cancels it. Callers bump a counter and
 * read the running total since the last reset.
 */
package com.alibaba.analytics.core.support;

import com.alibaba.analytics.utils.MonitorBootstrap;
import com.alibaba.analytics.utils.SchedulerUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 两个调用计数器，每个统计周期结束时清零
 *
 */
public final class CallRateCounter implements com.alibaba.appmonitor.lifecycle.AppStateMonitor.Callback {

    /**
     * Created when the class loads, so the constructor's registration happens on first use of the
     * class.
     */
    public static CallRateCounter instance = new CallRateCounter();

    // 统计时间周期，默认5分钟
    private static long windowMillis = 300000L;

    public long windowStartTime = System.currentTimeMillis();

    // 定时器句柄
    private ScheduledFuture scheduledTask = null;

    final AtomicInteger primaryCount = new AtomicInteger(0);
    final AtomicInteger secondaryCount = new AtomicInteger(0);

    private CallRateCounter() {
        super();
        windowStartTime = System.currentTimeMillis();
        com.alibaba.appmonitor.lifecycle.AppStateMonitor.register(this);
    }

    private Runnable resetTask = new Runnable() {
        @Override
        public final void run() {
            windowStartTime = System.currentTimeMillis();
            primaryCount.set(0);
            secondaryCount.set(0);
        }
    };

    @Override
    public final void start() {
        MonitorBootstrap.init();
        SchedulerUtils.getInstance();
        // The old handle goes in and the returned handle replaces it, so stop() cancels the latest
        // schedule.
        scheduledTask = SchedulerUtils.schedule(scheduledTask, resetTask, windowMillis);
    }

    @Override
    public final void stop() {
        // Does nothing if start() never ran or the task already finished; cancel(true) may
        // interrupt a running reset.
        if (scheduledTask != null && !scheduledTask.isDone()) {
            scheduledTask.cancel(true);
        }
    }

    /**
     * Returns the count since the last reset, widened from int to long.
     */
    public final long incrementPrimary() {
        return primaryCount.incrementAndGet();
    }

    public final long incrementSecondary() {
        return secondaryCount.incrementAndGet();
    }
}
