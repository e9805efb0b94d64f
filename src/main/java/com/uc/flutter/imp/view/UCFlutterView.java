/*
 * FrameLayout that hosts a container's content and relays androidx Lifecycle events to the
 * container's aix object. ON_CREATE must come first: it builds a new a_2 for aix and adds
 * container.mContent, taken from aix.mJ(), as a child. Start, resume, pause and stop go to aix in
 * turn, and ON_DESTROY detaches aix, clears it and unregisters the view.
 */
package com.uc.flutter.imp.view;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.idlefish.flutterboost.containers.a_2;
import com.idlefish.flutterboost.containers.b_2;

public class UCFlutterView extends FrameLayout implements LifecycleObserver, b_2.a_2 {

  @NonNull @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }

  private Lifecycle lifecycle;
  private b_2 container;

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    container.aix = new a_2(container);
    a_2 delegate = container.aix;
    container.aiG.getContext();
    delegate.mI();
    container.mContent = container.aix.mJ();
    addView(container.mContent);
  }


  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    container.aix.onStart();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    container.aix.onResume();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    container.aix.onPause();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop() {
    container.aix.onStop();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    container.aix.onDetach();
    container.aix.onDestroyView();
    // aix is nulled and the observer removed, so no further lifecycle events reach this view.
    container.aix = null;

    lifecycle.removeObserver(this);
    lifecycle = null;
  }


  @Nullable @Override public Activity getActivity() {
    // The cast means the view's context must be an Activity.
    return (Activity) getContext();
  }

  protected UCFlutterView() {
    super(null);
  }
}
