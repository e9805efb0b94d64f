/*
 * Concrete binding for a CoordinatorLayout screen that holds a toolbar, a RecyclerView and a
 * floating action button, with no bindable variables.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.uapp.bbq.R;

public final class MainBinding extends MainBindingBase  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1 is the toolbar, slot 2 is case_list and slot 3 is fab. Slot 0 is the root, so
    // mapBindings needs 4 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.case_list, 2);
    sViewsWithIds.put(R.id.fab, 3);
  }

  /**
   * The root is kept here privately, because the base class does not expose it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  private long mDirtyFlags = -1L;

  public MainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base constructor takes caseList, addButton and toolbar in that order, so slots 2, 3 and
    // 1 are passed. Reordering these casts would put a view into the wrong type and fail at
    // runtime.
    super(bindingComponent, root
        , (RecyclerView) bindings[2]
        , (FloatingActionButton) bindings[3]
        , (Toolbar) bindings[1]
        );
    this.rootView = (CoordinatorLayout) bindings[0];
    // Clears the matched layout tag on the root before setRootTag links this binding to it.
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate, so only the dirty flag is cleared.
      mDirtyFlags = 0;
    }
  }
}
