/*
 * Records the moment the launcher activity is first created in this process and ignores every
 * other lifecycle event. It only has an effect once it is registered with the Application as
 * lifecycle callbacks.
 */
package com.uc.platform.sample.base.booter.trace;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.platform.sample.LauncherActivity;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;

/** Stamps when the launcher is created during a boot. */
public final class BootLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The negative check keeps only the first creation. If the launcher is created again later
        // in the process, for example on recreation, the boot stamp is not overwritten.
        if (activity instanceof LauncherActivity && BootTimestamps.launcherCreateTime < 0) {
            BootTimestamps.launcherCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * The remaining callbacks are required by the interface and deliberately do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
