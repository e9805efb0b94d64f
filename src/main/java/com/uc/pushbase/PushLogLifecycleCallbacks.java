/*
 * Flushes the shared push log file each time any activity pauses, so buffered lines reach disk as
 * the app leaves the screen. The other lifecycle events do nothing.
 */
package com.uc.pushbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Main process: flushes the push log file whenever an activity pauses.
 */
public final class PushLogLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityPaused(Activity activity) {
        // Read once into a local, so that a concurrent change of PushLog.logFile cannot make the
        // null check and the flush see different objects.
        PushLogFile file = PushLog.logFile;
        if (file != null) {
            file.flush();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
