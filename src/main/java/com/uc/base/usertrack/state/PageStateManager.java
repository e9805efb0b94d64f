/*
 * Holds tracking state shared through one singleton. It keeps a queue of properties for the next
 * page, a weak reference to the current activity, and a record of current page and properties for
 * each activity, keyed by its hashCode. Every per-activity lookup goes through the current
 * activity. With none set or after it is collected, reads return null and writes do nothing.
 * Records are created lazily by the first write.
 */
package com.uc.base.usertrack.state;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageStateManager {
    public Map<String, String> mNextPageProperties = new ConcurrentHashMap();
    /**
     * Held weakly so the manager does not keep a finished activity reachable.
     */
    private WeakReference<Activity> currentActivityRef;
    public Map<Integer, ActivityPageState> activityPageStates = new ConcurrentHashMap();

    public static final class Holder {
        public static PageStateManager INSTANCE = new PageStateManager();
    }

    public final void setCurrentActivity(Activity activity) {
        this.currentActivityRef = new WeakReference<>(activity);
    }

    public final Activity getCurrentActivity() {
        WeakReference<Activity> weakReference = this.currentActivityRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public final PageViewInfo getCurrentPage() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        // Unlike the write path, this read never creates a record.
        ActivityPageState state = this.activityPageStates.get(Integer.valueOf(currentActivity.hashCode()));
        if (state != null) {
            return state.currentPage;
        }
        return null;
    }

    public final void setCurrentPage(PageViewInfo pageViewInfo) {
        ActivityPageState state = getOrCreateActivityState();
        if (state == null) {
            return;
        }
        state.currentPage = pageViewInfo;
    }

    /**
     * Returns the current activity's record, creating and storing one on first use, or null when
     * there is no current activity.
     */
    @NonNull
    private ActivityPageState getOrCreateActivityState() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        ActivityPageState activityPageState = this.activityPageStates.get(Integer.valueOf(currentActivity.hashCode()));
        if (activityPageState == null) {
            ActivityPageState activityPageState2 = new ActivityPageState();
            this.activityPageStates.put(Integer.valueOf(currentActivity.hashCode()), activityPageState2);
            return activityPageState2;
        }
        return activityPageState;
    }

    /**
     * A later put with the same key replaces the earlier value. ConcurrentHashMap rejects a null
     * key or value.
     */
    public final void addNextPageProperty(String key, String value) {
        this.mNextPageProperties.put(key, value);
    }

    public final void clearNextPageProperties() {
        this.mNextPageProperties.clear();
    }

    /**
     * This returns null until the current activity's record has been created by a write.
     */
    public final Map<String, String> getCurrentPageProperties() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        ActivityPageState state = this.activityPageStates.get(Integer.valueOf(currentActivity.hashCode()));
        if (state != null) {
            return state.properties;
        }
        return null;
    }

    /**
     * Creates the record if needed and then passes the map on unchanged, including null.
     */
    public final void putCurrentProperties(Map<String, String> map) {
        ActivityPageState state = getOrCreateActivityState();
        if (state == null) {
            return;
        }
        state.putProperties(map);
    }
}
