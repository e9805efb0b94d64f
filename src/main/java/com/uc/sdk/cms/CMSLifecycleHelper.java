/*
 * Tracks whether the app is in the foreground by listening to activity callbacks, and reports each
 * switch to one AppStateChangeListener. onActivityResumed and onActivityPaused count the resumed
 * activities. onActivityStarted raises the foreground switch, and onActivityStopped raises the
 * background switch only once that count has fallen to zero. track must run before any switch is
 * reported, because both switches check for a listener.
 */
package com.uc.sdk.cms;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.listener.AppStateChangeListener;
import com.uc.sdk.cms.listener.callback.ActivityLifecycleAdapter;

public class CMSLifecycleHelper extends ActivityLifecycleAdapter {
    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;
    private AppStateChangeListener mAppStateChangeListener;
    /**
     * Holds STATE_BACKGROUND (0) or STATE_FOREGROUND (1). It becomes 1 only when a listener is
     * set, but a stop with no resumed activities sets it back to 0 even when no listener is set.
     */
    private int currentState = 0;
    private boolean hasInit = false;
    /**
     * Counts activities resumed and not yet paused. It never goes below 0.
     */
    private int mStateCount = 0;

    static final class InstanceHolder {
        static final CMSLifecycleHelper INSTANCE = new CMSLifecycleHelper();
    }

    private CMSLifecycleHelper() {
    }

    /**
     * The hasInit flag turns a second call into a no-op, so the helper is registered with the
     * Application only once; synchronized stops two racing calls from both registering.
     */
    public synchronized void init(Application application) {
        if (!this.hasInit) {
            this.hasInit = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * A later call replaces the listener but does not register the helper again.
     */
    public void track(Application application, AppStateChangeListener appStateChangeListener) {
        this.mAppStateChangeListener = appStateChangeListener;
        init(application);
    }

    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.mStateCount++;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        this.mStateCount--;
        if (this.mStateCount < 0) {
            this.mStateCount = 0;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Fires on the first start while in background; later starts do nothing until a stop
        // resets currentState to 0.
        if (this.currentState == 0) {
            AppStateChangeListener appStateChangeListener = this.mAppStateChangeListener;
            if (appStateChangeListener != null) {
                this.currentState = 1;
                appStateChangeListener.onChangeToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Android pauses the old activity before resuming the next one and stops the old one
        // afterwards. Moving from A to B gives A paused (count 0), B resumed (count 1), then A
        // stopped with count 1, so no background switch is raised.
        if (this.mStateCount > 0) {
            return;
        }
        this.mStateCount = 0;
        this.currentState = 0;
        AppStateChangeListener appStateChangeListener = this.mAppStateChangeListener;
        if (appStateChangeListener != null) {
            appStateChangeListener.onChangeToBackground();
        }
    }

    public static CMSLifecycleHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
