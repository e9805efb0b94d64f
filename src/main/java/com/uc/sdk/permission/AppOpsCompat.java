/*
 * Picks an app-ops delegate once, at class load, from the SDK level. API 23 and later route to
 * AppOpsManager. Older levels use a base delegate that maps no permission to an op and reports op
 * mode 1, which PermissionChecker treats as not granted, since it accepts only 0.
 */
package com.uc.sdk.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

final class AppOpsCompat {
    static AppOpsDelegate impl;

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            impl = new AppOpsDelegateApi23();
        } else {
            impl = new AppOpsDelegate();
        }
    }

    static class AppOpsDelegate {
        private AppOpsDelegate() {
        }

        public int noteProxyOp(Context context, String op, String packageName) {
            // Returns 1, which is never the 0 that PermissionChecker needs.
            return 1;
        }

        public String permissionToOp(String permission) {
            // A null op makes PermissionChecker treat a permission that passed its manifest check
            // as granted.
            return null;
        }
    }


    static final class AppOpsDelegateApi23 extends AppOpsDelegate {
        private AppOpsDelegateApi23() {
        }

        @Override
        public final String permissionToOp(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }

        @Override
        public final int noteProxyOp(Context context, String op, String packageName) {
            return context.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
        }
    }
}
