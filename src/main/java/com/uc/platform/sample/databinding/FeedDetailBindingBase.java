/*
 * Abstract binding base that exposes the root ConstraintLayout and the content FrameLayout as
 * public final fields, set once by the concrete subclass.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FeedDetailBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout contentContainer;

  protected FeedDetailBindingBase(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout,
      FrameLayout contentContainer) {
    // No observable local fields are reserved, because this layout has no bindable variables.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.contentContainer = contentContainer;
  }
}
