/*
 * Concrete binding for a layout with a root ConstraintLayout and a bottom navigation bar, with no
 * bindable variables.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uapp.bbq.R;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;

public final class HomeBinding extends HomeBindingBase  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // navi_bar fills slot 1 and becomes bottomNavigation. Slot 0 is the root, which gives the 2
    // slots passed to mapBindings.
    sViewsWithIds.put(R.id.navi_bar, 1);
  }

  /**
   * All bits start set, so the binding reads as dirty until the constructor's invalidateAll sets
   * the single flag.
   */
  private long mDirtyFlags = -1L;

  public HomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (ConstraintLayout) bindings[0]
        , (BottomNavigationView) bindings[1]
        );

    // Clears the layout tag that the mapper checked before setRootTag links this binding to the
    // root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Marks the one flag and asks for a rebind; executeBindings later clears the flag
          // without touching any view.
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
      mDirtyFlags = 0;
    }
  }
}
