/*
 * Wraps a layout whose ConstraintLayout root holds a FrameLayout found by id, and exposes it
 * through the inherited container field. There are no variables: setVariable reports success for
 * any id without storing it, and onFieldChange marks nothing. executeBindings just clears the
 * mask.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uapp.bbq.R;

@SuppressWarnings("unchecked")
public final class ContainerBinding extends ContainerBindingBase  {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The view with id container maps to index 1, which the private constructor casts to
    // FrameLayout. Index 0 is the root.
    sViewsWithIds.put(R.id.container, 1);
  }

  @NonNull
  @SuppressWarnings("FieldCanBeLocal")
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1;
  public ContainerBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // An array size of 2 covers the root at index 0 and the container at index 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ContainerBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root,
        ((FrameLayout) bindings[1]));
    this.rootLayout = ((ConstraintLayout) bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // Only the full-refresh bit exists. hasPendingBindings therefore stays true until the first
      // executeBindings clears it.
      dirtyFlags = 0x1L;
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
    // Any variable id is reported as accepted and then ignored.
    return true;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  public final void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
