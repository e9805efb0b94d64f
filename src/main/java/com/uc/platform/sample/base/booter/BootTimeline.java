/*
 * Collects per-task boot timing records. addRecord stores each task's start relative to
 * mStartTime, along with its cost. If a task takes at least BootConfig.slowTaskThresholdMs and
 * showSlowToast is on, it also posts a toast to the main looper using BootConfig.sContext. Records
 * are appended under the instance lock, and the comparator orders them by relative begin time.
 */
package com.uc.platform.sample.base.booter;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class BootTimeline {
    List<TaskRecord> records = new ArrayList<>();
    long mStartTime;
    long totalTime;
    Comparator<TaskRecord> comparator;
    String tag;
    private Handler mHandler;
    long lastRecordTime;

    public BootTimeline(String tag) {
        this.comparator = new Comparator<TaskRecord>() {
            @Override
            public final int compare(TaskRecord first, TaskRecord second) {
                // Sorts ascending by beginTime. For example, begin times of 30 and 120 give -90,
                // so 30 sorts first.
                return (int) (first.beginTime - second.beginTime);
            }
        };
        this.tag = tag;
    }

    public final synchronized void addRecord(int threadType, String name, String category, long startTime, long endTime) {
        TaskRecord record = new TaskRecord();
        record.threadType = threadType;
        record.name = name;
        record.category = category;
        // With mStartTime 1000 and startTime 1250, beginTime becomes 250. An endTime of 1700 gives
        // a costTime of 450, which meets the default 400 ms threshold.
        record.beginTime = startTime - this.mStartTime;
        record.costTime = endTime - startTime;
        if (record.costTime >= (long) BootConfig.slowTaskThresholdMs) {
            final Object[] attrs = new Object[]{name, record.costTime};
            if (BootConfig.showSlowToast) {
                if (this.mHandler == null) {
                    // The main-thread Handler is created on the first slow task and reused after
                    // that.
                    this.mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        String msg = attrs == null ? "task %s run too long, cost time: %s" : String
                                .format("task %s run too long, cost time: %s", attrs);
                        Toast.makeText(BootConfig.sContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        this.records.add(record);
    }

    public static final class TaskRecord {
        public String name;
        public String category;
        public long beginTime;
        public long costTime;

        public int threadType;

        @Override
        public final String toString() {
            return new StringBuffer().append(this.name).append(",").append(this.category).append(",").append(this.beginTime).append
                    (",").append(this.costTime).toString();
        }
    }
}
