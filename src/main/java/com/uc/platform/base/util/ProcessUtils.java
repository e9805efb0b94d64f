package com.uc.platform.base.util;

import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** True when the calling process is the app's main process (named like the package). */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = com.uc.util.base.system.ProcessUtils.getProcessName(context, android.os.Process.myPid());
        return name == null || context.getPackageName().equals(name);
    }
}
