/*
 * Binds one FeedCard to the item_home views. The constructor maps the layout into five slots: the
 * root and four id'd views. It then marks everything dirty so a first bind is scheduled.
 * setFeedCard (or setVariable with id 8) stores the card, sets a dirty bit and requests a rebind.
 * executeBindings takes and clears the dirty bits under the lock, then pushes the title, detail
 * and two image URLs into the views.
 */
package com.uc.platform.sample.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bumptech.glide.Glide;
import com.uapp.bbq.R;
import com.uc.platform.sample.feeds.data.model.FeedCard;

/**
 * Binding of item_home: the card's cover and author icon are loaded into the images, its title and
 * detail line into the texts.
 */
public final class FeedCardItemBinding extends FeedCardBindingBase {
  /**
   * The layout includes no other layouts.
   */
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills; slot 0 is reserved for the
   * root.
   */
  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cover_image, 1);
    sViewsWithIds.put(R.id.avatar_image, 2);
    sViewsWithIds.put(R.id.title_text, 3);
    sViewsWithIds.put(R.id.author_text, 4);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Bits: 0x1 feedCard set, 0x2 full invalidation.
   */
  private long dirtyFlags = -1;

  public FeedCardItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Passes 5 because there are four id'd views plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FeedCardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must match the view types in item_home, or construction throws a
    // ClassCastException.
    super(bindingComponent, root,
        ((ImageView) bindings[1]),
        ((ImageView) bindings[2]),
        ((TextView) bindings[3]),
        ((TextView) bindings[4]));
    this.rootLayout = ((LinearLayout) bindings[0]);
    // Clears the layout's tag on the root view so it is not treated as another binding marker;
    // setRootTag then links the root to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules an initial bind, so a view with no card yet still gets its texts and images
    // cleared.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // Overwrites any pending bits with the full-invalidation bit. That bit alone makes
      // executeBindings refresh everything.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable) {
    // Only variable id 8 is accepted here, and setFeedCard notifies that same id. Any other id
    // returns false so the caller knows it was ignored.
    if (8 == variableId) {
      setFeedCard((FeedCard) variable);
      return true;
    }
    return false;
  }

  @Override
  public final void setFeedCard(@Nullable FeedCard feedCard) {
    this.feedCard = feedCard;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so no field change ever requires a rebind.
    return false;
  }

  @Override
  public final void executeBindings() {
    // The bits are copied and cleared together under the lock. A set that arrives while views are
    // being updated raises a new bit for the next pass instead of being lost.
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FeedCard feedCard = this.feedCard;
    // Either bit triggers a full refresh. For example, after setFeedCard the flags are 0x1, and
    // 0x1 & 0x3 is nonzero, so the views update.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null card yields null texts and null URLs, which blank every view.
      String title = feedCard == null ? null : feedCard.getTitle();
      String detail = feedCard == null ? null : feedCard.getDetail();
      TextViewBindingAdapter.setText(this.titleText, title);
      TextViewBindingAdapter.setText(this.authorText, detail);
      loadImage(this.coverImage, feedCard == null ? null : feedCard.getCover());
      loadImage(this.avatarImage, feedCard == null ? null : feedCard.getAuthorIcon());
    }
  }

  private static void loadImage(ImageView view, String url) {
    // A null or empty URL cancels any Glide load still aimed at this view and removes the image.
    // Otherwise a recycled item could show the previous card's picture.
    if (TextUtils.isEmpty(url)) {
      Glide.with(view).clear(view);
      view.setImageDrawable(null);
      return;
    }
    Glide.with(view).load(url).into(view);
  }
}
