/*
 * Resolves a process name from its pid. It looks first in ActivityManager's list of running
 * processes, then, for the calling process on API 28 and above, uses Application.getProcessName().
 */
package com.uc.util.base.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The name of the process with the given pid, null when unknown. */
    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // fall through
        }
        // Reached when the list lookup threw, the list was null or no entry matched. Any other
        // pid, or an older API level, yields null.
        if (Build.VERSION.SDK_INT >= 28 && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        return null;
    }
}
