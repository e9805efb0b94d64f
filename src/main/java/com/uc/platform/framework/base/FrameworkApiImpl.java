/*
 * Every instance is stateless apart from the shared main-thread Handler, so each BaseFragment can
 * hold its own without conflict; each call forwards straight to a process-wide singleton.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.event.EventBus;
import com.uc.platform.framework.service.BaseRouteListener;
import com.uc.platform.framework.service.ServiceManager;

/**
 * Pages open through FragmentNavigator, services come from ServiceManager and events go to
 * EventBus.
 */
public class FrameworkApiImpl implements FrameworkApi {

    /**
     * Bound to the main looper, so delayed events are delivered on the main thread whatever thread
     * called postDelayed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void openPage(String path, Bundle bundle) {
        FragmentNavigator.getInstance().startFragment(path, bundle, false, 0);
    }

    @Override
    public void navigate(String path, Bundle bundle) {
        // navigate is an alias of openPage, with the same path and bundle.
        openPage(path, bundle);
    }

    @Override
    public <T extends BaseRouteListener> T getService(@NonNull Class<T> serviceProviderType) {
        return ServiceManager.InstanceHolder.instance.getService(serviceProviderType);
    }

    @Override
    public void post(String event) {
        EventBus.Holder.INSTANCE.post(event);
    }

    @Override
    public void postWithData(String event, Bundle data) {
        EventBus.Holder.INSTANCE.postWithData(event, data);
    }

    @Override
    public void postDelayed(final String event, long delayMillis) {
        // Only the name is kept; when due it is sent with no data, exactly like post(event).
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    /**
     * The last resumed activity if the tracker knows one, else the last created BaseActivity.
     */
    @Override
    public Activity getCurrentActivity() {
        Activity top = ActivityTracker.InstanceHolder.instance.getTopActivity();
        // A tracked activity that is already finishing counts as none, so the lookup falls back to
        // ActivityStack, which also skips finishing ones.
        if (top == null || top.isFinishing()) {
            top = ActivityStack.getInstance().topActivity();
        }
        return top;
    }
}
