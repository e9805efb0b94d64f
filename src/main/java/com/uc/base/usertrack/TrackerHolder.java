/*
 * Process-wide holder that lazily creates a single DefaultUTTracker on first request, using
 * double-checked locking. The volatile field lets the unlocked first check see a fully constructed
 * tracker.
 */
package com.uc.base.usertrack;

public class TrackerHolder {
    static final TrackerHolder INSTANCE = new TrackerHolder();
    private volatile UTTrackerApi tracker;

    private TrackerHolder() {
    }

    public final UTTrackerApi getTracker() {
        if (this.tracker == null) {
            synchronized (TrackerHolder.class) {
                if (this.tracker == null) {
                    this.tracker = new DefaultUTTracker();
                }
            }
        }
        return this.tracker;
    }
}
