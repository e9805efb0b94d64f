package com.uc.platform.sample.base.booter.stat;

import com.uc.platform.sample.base.booter.BootLog;
import com.uc.platform.sample.base.booter.BootTimeline;

import java.util.List;

/**
 * Boot durations from {@link BootTimestamps}. T1: Application.onCreate. T2: from the start to the
 * home screen (cold: from Application.onCreate; warm: from LauncherActivity.onCreate). -1 when a
 * stamp is missing.
 */
public final class BootTimeCalc {
    private BootTimeCalc() {
    }

    public static long duration(long start, long end) {
        return start < 0 || end < 0 ? -1 : end - start;
    }

    public static long getT1() {
        return duration(BootTimestamps.createStartTime, BootTimestamps.createEndTime);
    }

    public static long getT2() {
        boolean cold = BootTimestamps.bootType != null && BootTimestamps.bootType.isColdBoot();
        long start = cold ? BootTimestamps.createStartTime : BootTimestamps.bootStartTime;
        return duration(start, BootTimestamps.homeShownTime);
    }

    public static long getBootTaskCost() {
        return duration(BootTimestamps.projectStartTime, BootTimestamps.projectEndTime);
    }

    /** Logs each task record of a finished project. */
    public static void report(String tag, List<BootTimeline.TaskRecord> records) {
        for (BootTimeline.TaskRecord record : records) {
            BootLog.info("BootTimeCalc", tag + ": " + record);
        }
    }
}
