/*
 * Holds the cover and avatar images plus the title and author texts for a feed card, along with a
 * bindable FeedCard that subclasses set through setFeedCard. The static inflate builds the binding
 * for the item_home layout through DataBindingUtil.
 */
package com.uc.platform.sample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.uapp.bbq.R;
import com.uc.platform.sample.feeds.data.model.FeedCard;

public abstract class FeedCardBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;
  @NonNull
  public final ImageView avatarImage;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView authorText;
  @Bindable
  protected FeedCard feedCard;
  protected FeedCardBindingBase(Object _bindingComponent, View _root, ImageView coverImage,
      ImageView avatarImage, TextView titleText, TextView authorText) {
    super(_bindingComponent, _root, 0);
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.authorText = authorText;
  }

  public abstract void setFeedCard(@Nullable FeedCard feedCard);

  @NonNull
  public static FeedCardBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout parameters and the caller adds the
    // view itself.
    return DataBindingUtil.inflate(inflater, R.layout.item_home, root, attachToRoot);
  }

  @Nullable
  public final FeedCard getFeedCard() {
    // Returns the last card stored by setFeedCard, or null before one is set.
    return feedCard;
  }

}
