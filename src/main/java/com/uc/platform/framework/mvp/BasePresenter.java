/*
 * Base for presenters that pair a view with a controller. attach stores both, cast to the generic
 * types, and subscribes to the controller's bundle LiveData with the view as lifecycle owner. Each
 * non-null bundle is split into an event name and a data bundle and handed to onEvent. Subclasses
 * may override the empty ON_CREATE, ON_STOP and ON_DESTROY hooks.
 */
package com.uc.platform.framework.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.controller.BaseController;

public abstract class BasePresenter<V extends MvpContract.MvpView, C extends BaseController> implements LifecycleObserver, Presenter {
    protected V view;
    protected C controller;

    public final void attach(PresenterView presenterView, BaseController controller) {
        // These casts are unchecked, so a view or controller of the wrong type fails where it is
        // used as V or C, not here.
        this.view = (V) presenterView;
        this.controller = (C) controller;
        if (this.controller != null) {
            // With the view as owner, delivery follows the view's lifecycle, and LiveData drops
            // the observer once the view is destroyed.
            this.controller.bundleLiveData.observe(view, new Observer() {
                @Override
                public final void onChanged(Object o) {
                    Bundle value = (Bundle) o;
                    if (value == null) {
                        PlatformLog.printErrStackTrace("BasePresenter", new Throwable(), "Null message");
                        return;
                    }
                    String eventName = value.getString("key_event_name");
                    Bundle bundleData = value.getBundle("key_bundle_data");
                    onEvent(eventName, bundleData);
                }
            });
        }
    }

    public final V getView() {
        return view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onViewLifecycleCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onViewLifecycleStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewLifecycleDestroy() {

    }
}
