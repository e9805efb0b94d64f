/*
 * Tracks activity lifecycle callbacks to know the top resumed activity and whether the app is in
 * the foreground. Each callback records a state code per activity hashCode in activityStates: 0
 * started, 1 resumed, 2 paused, 3 stopped, and the entry is removed on destroy. The first resume
 * while marked background notifies listeners with true; a stop that leaves every recorded activity
 * at 3 notifies them with false. The shared instance lives in InstanceHolder, and its public
 * mApplication is what FragmentNavigator uses to start activities without an activity context.
 */
package com.uc.platform.framework.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public Application mApplication;
    private boolean foreground = false;
    /**
     * Weak so a tracked activity can still be garbage collected; getTopActivity then yields null.
     */
    private WeakReference<Activity> topActivityRef;
    public SparseArray<Integer> activityStates = new SparseArray<>();
    public final ArrayList<ForegroundListener> listeners = new ArrayList<>();

    public static final class InstanceHolder {
        public static ActivityTracker instance = new ActivityTracker();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String.format("onActivityCreated:%s hashcode:%d", activity.getClass().getName(), activity.hashCode());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        String.format("onActivityStarted:%s", activity.getClass().getName());

        if (activity == null) {
            return;
        }

        activityStates.put(activity.hashCode(), 0);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        String.format("onActivityResumed:%s", activity.getClass().getName());

        if (activity == null) {
            return;
        }

        if (topActivityRef != null) {
            topActivityRef.clear();
        }
        // Each resume replaces the top activity, so after A resumes and then B, getTopActivity
        // returns B even after B is paused.
        topActivityRef = new WeakReference<>(activity);

        activityStates.put(activity.hashCode(), 1);

        // foreground starts false, so the very first resume also dispatches true.
        if (!foreground) {
            dispatchForeground();
        }
        foreground = true;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        String.format("onActivityPaused:%s", activity.getClass().getName());

        if (activity == null) {
            return;
        }

        activityStates.put(activity.hashCode(), 2);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        String.format("onActivityStopped:%s", activity.getClass().getName());

        if (activity == null) {
            return;
        }

        activityStates.put(activity.hashCode(), 3);
        // Example: with A at 3 and B at 1 the scan stops at B and nothing is sent; once B also
        // reaches 3 every value is 3 and listeners get false.
        int count = activityStates.size();
        boolean isAll3 = true;
        for (int i = 0; i < count; i++) {
            Integer state = activityStates.valueAt(i);
            if (state != 3) {
                isAll3 = false;
                break;
            }
        }
        if (isAll3) {
            foreground = false;
            // 全部后台
            for (ForegroundListener listener : listeners) {
                listener.onForegroundChanged(false);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String.format("onActivitySaveInstanceState:%s", activity.getClass().getName());
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        String.format("onActivityDestroyed:%s", activity.getClass().getName());

        if (activity == null) {
            return;
        }

        // Removal keeps the all-stopped scan limited to activities that still exist.
        activityStates.remove(activity.hashCode());
    }

    private void dispatchForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onForegroundChanged(true);
        }
    }

    /**
     * Returns null before any resume or once the last resumed activity has been collected.
     */
    public final Activity getTopActivity() {
        return topActivityRef != null ? topActivityRef.get() : null;
    }
}
