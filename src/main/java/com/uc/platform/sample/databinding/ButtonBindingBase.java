/*
 * Holds the button view and the bindable CaseItem for button bindings. Subclasses implement
 * setViewModel, and getViewModel returns whatever was last stored, which may be null.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.uc.platform.sample.main.data.model.CaseItem;

public abstract class ButtonBindingBase extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;
  @Bindable
  protected CaseItem viewModel;
  protected ButtonBindingBase(Object _bindingComponent, View _root, MaterialButton button) {
    // The trailing 0 tells ViewDataBinding that this layout registers no observed local fields.
    super(_bindingComponent, _root, 0);
    this.button = button;
  }

  public abstract void setViewModel(@Nullable CaseItem viewModel);

  @Nullable
  public final CaseItem getViewModel() {
    return viewModel;
  }

}
