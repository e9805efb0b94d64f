/*
 * Abstract binding base for a layout with one MaterialButton and a bindable SecurityGuardHandler
 * stored in securityGuard.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardHandler;

public abstract class SecurityGuardBindingBase extends ViewDataBinding {
  @NonNull
  public final MaterialButton securityButton;

  @Bindable
  protected SecurityGuardHandler securityGuard;

  protected SecurityGuardBindingBase(Object _bindingComponent, View _root,
      MaterialButton securityButton) {
    super(_bindingComponent, _root, 0);
    this.securityButton = securityButton;
  }

  /**
   * Setter implemented by the concrete binding. The annotation allows null, so implementations
   * must handle it.
   */
  public abstract void setSecurityGuard(@Nullable SecurityGuardHandler securityGuard);
}
