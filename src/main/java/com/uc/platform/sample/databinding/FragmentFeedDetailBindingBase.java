/*
 * Abstract binding base for a layout with a root ConstraintLayout, a title TextView and a Toolbar.
 * It also holds a bindable FeedDetailViewModel in feedDetail.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.sample.feeds.ui.detail.FeedDetailViewModel;

public abstract class FragmentFeedDetailBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected FeedDetailViewModel feedDetail;

  protected FragmentFeedDetailBindingBase(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout,
      TextView titleText,
      Toolbar toolbar) {
    // Reserves one observable local field, matching the single bindable feedDetail variable.
    super(_bindingComponent, _root, 1);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the concrete binding. The parameter is nullable, so implementations must accept
   * null.
   */
  public abstract void setFeedDetail(@Nullable FeedDetailViewModel feedDetail);
}
