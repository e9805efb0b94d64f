/*
 * Tells whether a context holds a permission, returning false for a null context or any thrown
 * error. On API 23 and later, only checkSelfPermission decides. Below 23, the permission must pass
 * checkPermission for this process, and if it maps to an app op, that op must also report mode 0
 * for the app's package.
 */
package com.uc.sdk.permission;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.uc.sdk.oaid.DebugLog;

public final class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        if (context == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // 0 is PackageManager.PERMISSION_GRANTED; any other result leaves granted false.
                if (context.checkSelfPermission(permission) == 0) {
                    granted = true;
                }
                return granted;
            }
            int myPid = Process.myPid();
            int myUid = Process.myUid();
            String packageName = context.getPackageName();
            // -1 is PERMISSION_DENIED; a denied permission skips the app-op check and falls to
            // false.
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                String permissionToOp = AppOpsCompat.impl.permissionToOp(permission);
                if (permissionToOp == null) {
                    return true;
                }
                if (packageName == null) {
                    // When the context has no package name, the first package owning this uid is
                    // used; if the uid owns none, the permission counts as denied.
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return false;
                    }
                    packageName = packagesForUid[0];
                }
                // 0 is AppOpsManager.MODE_ALLOWED; any other mode, such as the 1 the pre-23
                // delegate returns, ends in false.
                if (AppOpsCompat.impl.noteProxyOp(context, permissionToOp, packageName) == 0) {
                    return true;
                }
            }
            return false;
        } catch (Throwable error) {
            DebugLog.logThrowable(error);
            return false;
        }
    }
}
