/*
 * Base type holding the FrameLayout container view. It declares no bindable variables and passes 0
 * observed fields to ViewDataBinding.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContainerBindingBase extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;
  protected ContainerBindingBase(Object _bindingComponent, View _root, FrameLayout container) {
    super(_bindingComponent, _root, 0);
    this.container = container;
  }

}
