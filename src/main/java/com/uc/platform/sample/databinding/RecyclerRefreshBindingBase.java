/*
 * Holds the RecyclerView, the SwipeRefreshLayout around it, and the bindable FeedListViewModel for
 * refreshable lists. It passes 1 to ViewDataBinding, reserving one observed local field, which
 * RecyclerRefreshBinding uses for the loading flag.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.uc.platform.sample.feeds.ui.list.FeedListViewModel;

public abstract class RecyclerRefreshBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final SwipeRefreshLayout refreshLayout;
  @Bindable
  protected FeedListViewModel viewModel;
  protected RecyclerRefreshBindingBase(Object _bindingComponent, View _root, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, 1);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  public abstract void setViewModel(@Nullable FeedListViewModel viewModel);

}
