/*
 * Holds one process-wide list of weak activity references that BaseActivity pushes in onCreate and
 * pops in onDestroy. All three methods lock the single instance, and popActivity also prunes
 * entries whose activity was collected.
 */
package com.uc.platform.framework.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Live activities in creation order, held weakly.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public final synchronized void pushActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public final synchronized void popActivity(Activity activity) {
        // Walks backwards so removing index i never shifts an entry still to visit.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
    }

    /**
     * The last pushed activity still alive, or null.
     */
    public final synchronized Activity topActivity() {
        // Newest first; finishing activities are skipped here but stay in the list.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item != null && !item.isFinishing()) {
                return item;
            }
        }
        return null;
    }
}
