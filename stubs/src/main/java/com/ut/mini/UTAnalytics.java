// Stand-in for the UT analytics SDK (com.ut.mini.UTAnalytics): holds the app config and one
// default UTTracker, which keeps every hit it is given (nothing is uploaded).
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private static volatile boolean disableWindvane;

    private final UTTracker defaultTracker = new UTTracker();
    private volatile boolean autoPageTrack = true;
    private volatile Application application;
    private volatile IUTApplication utApplication;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public static void setDisableWindvane(boolean disable) {
        disableWindvane = disable;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public boolean isAutoPageTrack() {
        return autoPageTrack;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
    }

    public Application getApplication() {
        return application;
    }

    public IUTApplication getUTApplication() {
        return utApplication;
    }
}
