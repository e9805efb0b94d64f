// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the activity tracker HMSAgent.init attaches to the app.
package com.huawei.a.a.a.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lifecycle methods here only track the current activity and never call anything in the three
 * lists, unlike HMSAgent's activity manager, which notifies its registered resume, pause and
 * destroy callbacks.
 */
public class a_2 implements Application.ActivityLifecycleCallbacks {
    public static final a_2 acR = new a_2();

    public Application application;
    public volatile Activity current;
    public final List<Object> acU = new CopyOnWriteArrayList<>();
    public final List<Object> acV = new CopyOnWriteArrayList<>();
    public final List<Object> acW = new CopyOnWriteArrayList<>();

    public void j(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        j(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        j(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }
}
