/*
 * Reports whether the process that UploadService is declared to run in appears among the running
 * processes ActivityManager returns. getServiceProcessName looks up the service's declared process
 * name through PackageManager, and isUploadServiceRunning compares it with each running process
 * name.
 */
package com.uc.datawings.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.uc.datawings.upload.UploadService;

import java.util.List;

public final class UploadServiceChecker {

    public static boolean isUploadServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final String serviceProcessName = getServiceProcessName(context, UploadService.class);
        // A service that cannot be found in the package yields null, and the answer is false
        // without querying running processes.
        if (serviceProcessName == null) {
            return false;
        }
        try {
            final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }

            // Matching is by process name only, so this reports true whenever that process is
            // listed, whether or not the service itself has started.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.processName.equals(serviceProcessName)) {
                    return true;
                }
            }
        } catch (Exception exp) {
            new StringBuilder("isDataWingsServiceRunning Exception: " + exp.toString());
        } catch (Error exp) {
            new StringBuilder("isDataWingsServiceRunning Error: " + exp.toString());
        }

        return false;
    }

    private static String getServiceProcessName(Context context,
                                                Class<? extends Service> clazz) {
        PackageManager pm = context.getPackageManager();
        ComponentName compName = new ComponentName(context, clazz);
        ServiceInfo serviceInfo;
        try {
            serviceInfo = pm.getServiceInfo(compName, 0);
        } catch (Throwable e) {
            return null;
        }
        // When the service declares no process of its own, PackageManager reports the
        // application's process name here.
        return serviceInfo.processName;
    }
}
