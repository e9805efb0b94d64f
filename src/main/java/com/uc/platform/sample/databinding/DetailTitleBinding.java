/*
 * Shows the title LiveData of a FeedDetailViewModel as the toolbar title. Setting the view model
 * marks bit 0x2, a change in the observed title marks 0x1, and invalidateAll marks 0x4.
 * executeBindings reads the current title and sets it when any of the three bits is set. Each pass
 * re-registers the title LiveData at local field 0, so swapping view models moves the observation
 * to the new model's title, and a change there returns through onFieldChange.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.uapp.bbq.R;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailViewModel;

@SuppressWarnings("unchecked")
public final class DetailTitleBinding extends FragmentFeedDetailBindingBase {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The view with id message maps to index 2, which becomes the TextView passed to the base. The
    // root and the toolbar fill indices 0 and 1.
    sViewsWithIds.put(R.id.message, 2);
  }

  private long dirtyFlags = -1;
  public DetailTitleBinding(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has three slots: root, toolbar and message.
    this(
        bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DetailTitleBinding(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings) {
    super(
        bindingComponent,
        root,
        ((ConstraintLayout) bindings[0]),
        ((TextView) bindings[2]),
        ((Toolbar) bindings[1]));
    this.rootLayout.setTag(null);
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the only variable this binding accepts.
    if (1 == variableId) {
      setFeedDetail((FeedDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setFeedDetail(@Nullable FeedDetailViewModel feedDetail) {
    this.feedDetail = feedDetail;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the title LiveData registered in executeBindings. Other field ids are
    // ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeTitle(fieldId);
    }
    return false;
  }

  private boolean onChangeTitle(int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 marks the title dirty. Returning true lets a rebind follow.
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FeedDetailViewModel feedDetail = this.feedDetail;
    if ((dirtyFlags & 0x7L) != 0) {

      MutableLiveData<String> feedDetailTitle = null;
      String feedDetailTitleGet = null;
      if ((null != feedDetail)) {
        feedDetailTitle = feedDetail.getTitle();
      }
      // When there is no view model, null is registered here, which detaches the observation from
      // a previous model's title.
      updateLiveDataRegistration(0, feedDetailTitle);


      // If the LiveData is missing or holds no value, the toolbar receives a null title.
      if (feedDetailTitle!=null) {
        // read feedDetail.title.getValue()
        feedDetailTitleGet = feedDetailTitle.getValue();
      }
      if ((dirtyFlags & 0x7L) != 0) {

        this.toolbar.setTitle(feedDetailTitleGet);
      }
    }
  }
}
