/*
 * Holds the toolbar and container views that mapBindings finds, and tracks a single dirty bit. The
 * layout has no variables, so setVariable always returns false and executeBindings only clears the
 * bit.
 */
package com.uc.platform.webcontainer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uapp.bbq.R;

/**
 * Binding of fragment_common_webcontainer: the toolbar and the container the engine fills. It has
 * no variables.
 */
public final class WebContainerBinding extends ViewDataBinding {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to binding slots: slot 0 is the root, 1 the toolbar and 2 the container, which
   * is why mapBindings is given a size of 3.
   */
  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.container, 2);
  }

  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final FrameLayout container;

  /**
   * Starts at -1, with every bit set, so bindings count as pending until the constructor's
   * invalidateAll sets the value to 1.
   */
  private long dirtyFlags = -1;

  public WebContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private WebContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.toolbar = (Toolbar) bindings[1];
    this.container = (FrameLayout) bindings[2];
    ((View) bindings[0]).setTag(null);
    // Tags the root view with this binding, so the binding can be found from the view later.
    setRootTag(root);
    // Marks the single bit dirty and schedules a rebind.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag, since there are no variables or observed fields.
      dirtyFlags = 0x1L;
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
    // Always false: the layout declares no variables, so every id is unknown.
    return false;
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected final void executeBindings() {
    synchronized(this) {
      // The bit is cleared under the same lock that hasPendingBindings reads; there are no views
      // to update.
      dirtyFlags = 0;
    }
  }
}
