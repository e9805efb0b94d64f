package com.uc.sdk.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Process;

import com.uc.sdk.permission.PermissionChecker;
import com.uc.util.base.system.ProcessUtils;

/**
 * Holds the SDK's application context and process state.
 */
public final class SdkCore {

    /**
     * Application context.
     */
    @SuppressLint("StaticFieldLeak")
    public Context mContext;

    /**
     * Whether WRITE_EXTERNAL_STORAGE was granted at the last check.
     */
    boolean hasStoragePermission = false;

    /**
     * Set once attach() has done its one-time setup.
     */
    private boolean hasInit;

    /**
     * Whether the SDK runs in the app's main process.
     */
    public static boolean isMainProcess = true;

    /**
     * Keeps the first non-null context, using its application context when there is one, so the
     * singleton does not hold an Activity. A null context on the first call returns early and
     * leaves setup for a later call.
     */
    public final synchronized void attach(Context context) {
        if (null == mContext) {
            if (context == null) {
                return;
            }
            if (context.getApplicationContext() != null) {
                mContext = context.getApplicationContext();
            } else {
                mContext = context;
            }
        }

        // Runs once only. Later calls do not re-check the permission or the process.
        if (!hasInit) {
            hasStoragePermission = PermissionChecker.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final Context context1 = mContext;
            String processName = ProcessUtils.getProcessName(context1, Process.myPid());
            new StringBuilder("processName=").append(processName).append(", PackageName=").
                    append(context1.getPackageName());
            // The main process is the one whose name equals the package name. An unknown name
            // counts as not main.
            isMainProcess = (processName != null && processName.equals(context1.getPackageName()));
            hasInit = true;
        }
    }

    /**
     * Use SingletonHolder.INSTANCE.
     */
    private SdkCore() {
    }

    public static final class SingletonHolder {

        @SuppressLint("StaticFieldLeak")
        public static final SdkCore INSTANCE = new SdkCore();
    }
}
