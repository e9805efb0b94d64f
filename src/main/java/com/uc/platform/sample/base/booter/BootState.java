/*
 * Holds the global state of one boot in static fields and ends that boot in reportBoot. reportBoot
 * stamps the project end time, passes type, info and extra to StartupReporter, and logs a timing
 * report built from BootTimestamps and BootTimeCalc. It then posts a UI-thread task that detaches
 * the boot listener, clears the state and timestamps, notifies RefreshWatcher and posts
 * "init_after_startup". reportCallback is called on the calling thread after the reset is only
 * posted, so it must not rely on the state being cleared.
 */
package com.uc.platform.sample.base.booter;

import android.content.Intent;

import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.sample.StartupReporter;
import com.uc.platform.sample.base.booter.stat.BootTimeCalc;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.info.InstallInfo;
import com.uc.platform.watcher.Watchers;
import com.uc.platform.watcher.callback.RefreshWatcher;
import com.uc.util.base.handler.ThreadUtils2;

import java.util.HashMap;
import java.util.Map;

public final class BootState {
    /**
     * Set back to false by the reset task that reportBoot posts.
     */
    public static boolean booting = false;
    public static BootType bootType = null;
    public static String bootInfo = null;
    public static String bootExtra = null;
    public static Intent bootIntent = null;
    public static BootProject bootTask = null;
    public static BootProject.ProjectListener bootTaskListener = null;

    public static BootReportCallback reportCallback = null;

    // Reports the finished boot, then resets the boot state on a background thread
    static void reportBoot() {
        BootTimestamps.projectEndTime = System.currentTimeMillis();
        StartupReporter.report(BootState.bootType, BootState.bootInfo, BootState.bootExtra);
        // Copied to a local so that the type name put into the map below does not depend on the
        // field, which the posted reset sets to null.
        BootType type = BootState.bootType;
        // Durations come from BootTimeCalc using the attach and create start/end pairs; the reset
        // later sets these back to -1.
        BootLog.i("BootStat",
                new StringBuffer().append("\n============BootReport=============\n").append("* BootType:")
                .append(BootTimestamps.bootType.name()).append("\n").append("* IsNewInstall:")
                .append(InstallInfo.isNewInstall()).append("\n")
                .append("* BaseContextAttach timecost:")
                .append(BootTimeCalc.duration(BootTimestamps.attachStartTime, BootTimestamps.attachEndTime))
                .append("\n").append("* ApplicationOnCreate timecost:")
                .append(BootTimeCalc.duration(BootTimestamps.createStartTime, BootTimestamps.createEndTime))
                .append("\n").append("* BootTask timecost:")
                .append(BootTimeCalc.getBootTaskCost()).append("\n")
                .append("===Summary===\nT1 Application onCreate time cost.\nT2 From start to HomeScreen Show time cose.\n-----For ColoBoot T2 from Application onCreate. That is to say, T2 contains T1.\n")
                .append("-----For warmBoot T2 from LauncherActivity onCreate.\n").append("\nT1 timecost:")
                .append(BootTimeCalc.getT1()).append("\n").append("\nT1 timecost:")
                .append(BootTimeCalc.getT2()).append("\n")
                .append("\n====================================\n").toString());
        Map<String, String> map = new HashMap<>();
        map.put("bootType", type.name());
        map.put("t1", String.valueOf(BootTimeCalc.getT1()));
        map.put("t2", String.valueOf(BootTimeCalc.getT2()));
        map.put("boot_time", String.valueOf(BootTimeCalc.getBootTaskCost()));
        // Posted to the UI thread with zero delay. When reportBoot itself runs on the UI thread,
        // the reset happens only after this method returns.
        ThreadUtils2.post(ThreadUtils2.TYPE_UI, new Runnable() {
            @Override
            public final void run() {
                BootProject project = BootState.bootTask;
                BootProject.ProjectListener listener = BootState.bootTaskListener;
                // Removes only the listener stored in bootTaskListener. bootTask is dereferenced
                // directly, so it must be set when this runs.
                if (project.listeners.contains(listener)) {
                    project.listeners.remove(listener);
                }
                BootState.bootTaskListener = null;
                BootState.booting = false;
                BootState.bootIntent = null;
                BootState.bootTask = null;
                BootState.bootType = null;
                // -1 marks each timestamp as unset for the next boot's measurements.
                BootTimestamps.attachStartTime = -1;
                BootTimestamps.attachEndTime = -1;
                BootTimestamps.createStartTime = -1;
                BootTimestamps.createEndTime = -1;
                BootTimestamps.launcherCreateTime = -1;
                BootTimestamps.projectStartTime = -1;
                BootTimestamps.projectEndTime = -1;
                BootTimestamps.homeShownTime = -1;
                Watchers.getProxy(RefreshWatcher.class).onStateChanged();
                // Posted only after the state is cleared, so handlers of this event see booting as
                // false and no boot task.
                new FrameworkApiImpl().post("init_after_startup");
            }
        }, null, 0L);

        BootReportCallback callback = BootState.reportCallback;
        if (callback != null) {
            callback.onBootReported();
        }
    }

    /**
     * Lets one registered party learn when reportBoot has finished its synchronous part.
     */
    public interface BootReportCallback {
        void onBootReported();
    }

}
