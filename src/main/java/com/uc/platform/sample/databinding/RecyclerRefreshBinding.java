/*
 * Binds a FeedListViewModel to a SwipeRefreshLayout that wraps a RecyclerView. The view model's
 * loading flag drives the spinner, and a user pull calls loadFeeds(false). A RefreshListener built
 * around this binding forwards refresh events to onRefreshRequested. Dirty bits are 0x1 for a
 * loading change, 0x2 for a new view model and 0x4 for a full refresh. The listener is attached
 * only on a full refresh, while the spinner state is set when any of the three bits is set.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.uapp.bbq.R;
import com.uc.platform.sample.feeds.ui.list.FeedListViewModel;
import com.uc.platform.sample.listener.RefreshListener;

@SuppressWarnings("unchecked")
public final class RecyclerRefreshBinding extends RecyclerRefreshBindingBase implements RefreshListener.RefreshCallback  {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // recycler_view_home maps to index 1. The SwipeRefreshLayout root is index 0.
    sViewsWithIds.put(R.id.recycler_view_home, 1);
  }

  // listeners
  @Nullable
  private final SwipeRefreshLayout.OnRefreshListener onRefreshListener;

  private long dirtyFlags = -1;
  public RecyclerRefreshBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private RecyclerRefreshBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root,
        ((RecyclerView) bindings[1]), ((SwipeRefreshLayout) bindings[0]));
    this.refreshLayout.setTag(null);
    setRootTag(root);
    // listeners
    onRefreshListener = new RefreshListener(this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // 0x4 is the full-refresh bit, which is the only one that attaches the refresh listener in
      // executeBindings.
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
    // Variable id 1 is the only one accepted.
    if (1 == variableId) {
      setViewModel((FeedListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setViewModel(@Nullable FeedListViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the loading ObservableBoolean registered in executeBindings. It uses the
    // single observed slot the base reserves.
    switch (localFieldId) {
      case 0 :
        return onChangeLoading(fieldId);
    }
    return false;
  }

  private boolean onChangeLoading(int fieldId) {
    switch (fieldId) {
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
    boolean viewModelLoadingGet = false;
    FeedListViewModel viewModel = this.viewModel;
    if ((dirtyFlags & 0x7L) != 0) {

      ObservableBoolean viewModelLoading = null;
      if ((null != viewModel)) {
        viewModelLoading = viewModel.getLoading();
      }
      // Registering again on each pass keeps the observation on the current view model's loading
      // flag. Registering null drops an old observation.
      updateRegistration(0, viewModelLoading);


      // Without a view model, viewModelLoadingGet stays false, so the spinner is turned off.
      if (viewModelLoading!=null) {
        // read viewModel.loading.get()
        viewModelLoadingGet = viewModelLoading.get();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.refreshLayout.setRefreshing(viewModelLoadingGet);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Example: invalidateAll sets 0x4, so the first pass both sets the refreshing state and
      // attaches the listener. A later loading change sets only 0x1 and just updates the
      // refreshing state.
      this.refreshLayout.setOnRefreshListener(onRefreshListener);
    }
  }

  @Override
  public final void onRefreshRequested() {
    FeedListViewModel viewModel = this.viewModel;
    // A pull before any view model is set calls nothing.
    boolean viewModelNotNull = (null != viewModel);
    if (viewModelNotNull) {

      viewModel.loadFeeds(false);
    }
  }
}
