/*
 * Base for controllers that ControllerCenter creates reflectively and notifies. Subclasses
 * override the empty login and creation hooks, and routed events are also posted to bundleLiveData
 * as Bundles.
 */
package com.uc.platform.framework.controller;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.uc.platform.framework.base.FrameworkApi;
import com.uc.platform.framework.controller.listener.ControllerListener;

public abstract class BaseController implements ControllerListener {
    public MutableLiveData<Bundle> bundleLiveData;
    /**
     * Package-private and assigned by ControllerCenter.attachController.
     */
    FrameworkApi frameworkContext;

    public BaseController() {
        this.bundleLiveData = new MutableLiveData<>();
    }

    public void onLoginStateChanged(final boolean isLogin) {
    }

    @Override
    public final void onForegroundChanged(final boolean isForeground) {
    }

    public void onCreate() {
    }

    public void onLoginChanged() {
    }
}
