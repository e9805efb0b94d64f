/*
 * Binds one CaseItem to a MaterialButton inside a LinearLayout, and shows the item's description
 * as the button text. Setters and invalidateAll record which inputs changed in a bit mask and
 * request a rebind. executeBindings later takes and clears that mask under the lock, and writes
 * the text only when a relevant bit is set. Bit 0x1 marks a new view model and bit 0x2 marks a
 * full refresh.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.uc.platform.sample.main.data.model.CaseItem;

public final class ButtonBinding extends ButtonBindingBase  {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  @SuppressWarnings("FieldCanBeLocal")
  private final LinearLayout buttonContainer;

  private long dirtyFlags = -1;
  public ButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects two views: index 0 is the root container and index 1 is the button. No
    // id lookup is needed because sViewsWithIds is null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,
        ((MaterialButton) bindings[1]));
    this.button.setTag(null);
    this.buttonContainer = ((LinearLayout) bindings[0]);
    this.buttonContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // 0x2 is the full-refresh bit. executeBindings tests 0x3, so either this bit or a view model
      // change causes the text to be set.
      dirtyFlags = 0x2L;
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
    // Variable id 8 is the only one this binding accepts. Any other id returns false, which tells
    // the caller the variable was ignored.
    if (8 == variableId) {
      setViewModel((CaseItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setViewModel(@Nullable CaseItem viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  public final void executeBindings() {
    // The mask is copied and zeroed under the lock. A setter that runs during binding therefore
    // sets a fresh bit and triggers another pass, instead of its change being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    CaseItem viewModel = this.viewModel;
    if ((dirtyFlags & 0x3L) != 0) {

      String viewModelDescription = null;
      // With a null view model the description stays null, and null is what gets passed as the
      // button text.
      if ((null != viewModel)) {
        viewModelDescription = viewModel.getDescription();
      }
      TextViewBindingAdapter.setText(this.button, viewModelDescription);
    }
  }
}
