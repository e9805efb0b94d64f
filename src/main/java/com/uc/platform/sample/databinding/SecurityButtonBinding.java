/*
 * Binds a SecurityGuardHandler to the single button of activity_security_guard, with this binding
 * acting as the button's click listener. The listener is installed only on a full invalidation.
 * Taps are forwarded to whichever handler is stored at the moment of the tap, so setting a new
 * handler needs no view update.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.uapp.bbq.R;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardHandler;

/**
 * Binding of activity_security_guard: a tap on the button runs the handler.
 */
public final class SecurityButtonBinding extends SecurityGuardBindingBase implements View.OnClickListener {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The button occupies slot 1; slot 0 is the root.
    sViewsWithIds.put(R.id.security_button, 1);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Bits: 0x1 securityGuard set, 0x2 full invalidation.
   */
  private long dirtyFlags = -1;

  public SecurityButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Passes 2 for the root plus the one id'd button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private SecurityButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The button must be a MaterialButton in the layout, or the cast throws.
    super(bindingComponent, root, ((MaterialButton) bindings[1]));
    this.rootLayout = ((LinearLayout) bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    // Requests the first bind, which is the bind that installs the click listener.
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
    // Only variable id 2 is handled. Other ids return false.
    if (2 == variableId) {
      setSecurityGuard((SecurityGuardHandler) variable);
      return true;
    }
    return false;
  }

  @Override
  public final void setSecurityGuard(@Nullable SecurityGuardHandler securityGuard) {
    // The field is written before the dirty bit is set, so a bind that runs afterwards sees the
    // new handler.
    this.securityGuard = securityGuard;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Only the full-invalidation bit installs the listener. After setSecurityGuard the flags are
    // 0x1, and 0x1 & 0x2 is 0, so nothing is redone; the next tap simply reads the new handler.
    if ((dirtyFlags & 0x2L) != 0) {
      this.securityButton.setOnClickListener(this);
    }
  }

  @Override
  public final void onClick(View view) {
    // The field is read once into a local, so the null check and the call use the same handler
    // even if it is replaced concurrently.
    SecurityGuardHandler securityGuard = this.securityGuard;
    // With no handler set, taps are ignored.
    if (securityGuard != null) {
      securityGuard.onSecurityClick(view);
    }
  }
}
