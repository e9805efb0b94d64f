/*
 * Application lifecycle listener that keeps the current activity in PageStateManager, reports page
 * visibility to the page tracker and measures how long the app stays in the foreground. It counts
 * starts and stops of every activity except the main one. The first start marks foreground, and
 * the stop that brings the count to zero marks background and posts a duration hit to the UT
 * tracker through TaskExecutor. The fields are unsynchronized and rely on the platform delivering
 * these callbacks on the main thread.
 */
package com.uc.base.usertrack;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.SystemClock;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import com.uc.base.usertrack.state.PageStateManager;
import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;
import com.uc.common.util.task.TaskExecutor;

import java.util.Map;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities, other than the main one, that have started and not yet stopped.
     */
    private int mActivitiesActive = 0;
    private boolean mIsInForeground = false;
    /**
     * Elapsed-realtime mark of the last move to background. It stays 0 until the first one, which
     * makes the second value of the first report 0.
     */
    private long mToBackgroundTimestamp = 0;
    private long mToForegroundTimestamp = 0;

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * With true (on resume), it reports the current page, with its properties and a false flag,
     * through pageTracker.pageDisappearWithProps, but only if a current page exists. With false
     * (on pause), it marks the current activity's page invisible. Pause does not update the
     * current activity, so it acts on whichever activity create or resume last stored.
     */
    private static void trackPageState(boolean z) {
        Map<String, String> currentPageProperties;
        if (z) {
            PageStateManager instance = PageStateManager.Holder.INSTANCE;
            PageViewInfo currentPage = instance.getCurrentPage();
            if (!(instance == null || currentPage == null)) {
                if (instance.getCurrentActivity() != null) {
                    new StringBuilder("resume activity:").append(instance.getCurrentActivity().getClass().getSimpleName())
                            .append(",page:").append(currentPage.pageName);
                }
                currentPageProperties = PageStateManager.Holder.INSTANCE.getCurrentPageProperties();
                UsertrackManager usertrackManager = UsertrackManager.Holder.instance;
                usertrackManager.pageTracker.pageDisappearWithProps(PageStateManager.Holder.INSTANCE.getCurrentActivity(), currentPage, currentPageProperties, false);
            }
            return;
        }
        UsertrackManager usertrackManager2 = UsertrackManager.Holder.instance;
        usertrackManager2.pageTracker.setPageVisible(PageStateManager.Holder.INSTANCE.getCurrentActivity(), false);
    }

    private void onForegroundChanged(boolean z) {
        if (z) {
            this.mToForegroundTimestamp = SystemClock.elapsedRealtime();
            return;
        }
        // Foreground time is measured from the last foreground mark. For example, foreground at
        // 10000 ms and background at 25000 ms gives 15000.
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.mToForegroundTimestamp;
        reportForegroundDuration(elapsedRealtime, this.mToBackgroundTimestamp);
        // The background mark is updated after the report, so the report still sees the previous
        // background time.
        this.mToBackgroundTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * j is the foreground duration and j2 the previous background mark; nothing is sent unless j
     * is positive. The second value is the time since the previous background mark, or 0 if there
     * was none. For example, a previous background at 5000 and a current time of 25000 gives
     * 20000.
     */
    private void reportForegroundDuration(long j, long j2) {
        long j3 = 0;
        if (j > 0) {
            if (0 != j2) {
                j3 = SystemClock.elapsedRealtime() - j2;
            }
            // Builds a custom hit with event id 1010 and the two durations as decimal strings. The
            // hit is built and sent inside the posted task, and it is dropped if no tracker is
            // available.
            final UTOriginalCustomHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder("UT", 1010, String.valueOf(j), String.valueOf(j3), null, null);
            uTOriginalCustomHitBuilder.setProperty("_priority", "5");
            uTOriginalCustomHitBuilder.setProperty("_sls", "yes");
            TaskExecutor.post(3, new Runnable() {
                @Override
                public final void run() {
                    UTTrackerApi tracker = TrackerHolder.INSTANCE.getTracker();
                    if (tracker != null) {
                        tracker.send(uTOriginalCustomHitBuilder.build());
                    }
                }
            });
        }
    }

    /**
     * Compares the activity's class name with one hard-coded name, ignoring case. A null activity
     * or a null component name counts as not main.
     */
    private static boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        ComponentName componentName = activity.getComponentName();
        if (componentName == null) {
            return false;
        }
        if ("com.UCMobile.main.UCMobile".equalsIgnoreCase(componentName.getClassName())) {
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        PageStateManager.Holder.INSTANCE.setCurrentActivity(activity);
        // Every created activity is marked as skipped by the UT tracker; getTracker always returns
        // an instance.
        TrackerHolder.INSTANCE.getTracker().skipPage(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        PageStateManager instance = PageStateManager.Holder.INSTANCE;
        if (activity != null) {
            // Page states are keyed by the activity's hashCode, so the entry is removed with that
            // same key when the activity is destroyed.
            Integer valueOf = Integer.valueOf(activity.hashCode());
            instance.activityPageStates.remove(valueOf);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        PageStateManager.Holder.INSTANCE.setCurrentActivity(activity);
        trackPageState(true);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        trackPageState(false);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The main activity is left out of the count, so starting or stopping it never moves the
        // app between foreground and background.
        if (!isMainActivity(activity)) {
            this.mActivitiesActive++;
            if (!this.mIsInForeground) {
                onForegroundChanged(true);
            }
            this.mIsInForeground = true;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (!isMainActivity(activity)) {
            this.mActivitiesActive--;
            // Only the stop that brings the count to zero reports background. For example, two
            // started activities need two stops.
            if (this.mActivitiesActive == 0) {
                this.mIsInForeground = false;
                onForegroundChanged(false);
            }
        }
    }
}
