package com.uc.base.usertrack.viewtracker;

import android.view.View;

/**
 * The view last tracked for exposure; cleared when user tracking is initialised.
 */
public final class ViewTracker {
    public static View currentView;

    private ViewTracker() {
    }
}
