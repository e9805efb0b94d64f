/*
 * Declares the typed view fields and two bindable variables of the login form layout. A concrete
 * subclass maps the views and implements the setters, which store a value and schedule a rebind.
 */
package com.uc.platform.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.account.login.LoginFragment;

public abstract class FragmentLoginBinding extends ViewDataBinding {

  @NonNull public final Button sendSmsButton;

  @NonNull public final ImageView imageView;

  @NonNull public final EditText phoneEdit;

  @NonNull public final EditText codeEdit;

  @NonNull public final Button loginButton;

  /**
   * Holds the ClickHandlers whose fragment gives the click code access to the presenter.
   */
  @Bindable protected LoginFragment.ClickHandlers clickHandler;

  /**
   * Nullable Boolean. The subclass unboxes null as false, so null and FALSE both show the phone
   * step.
   */
  @Bindable protected Boolean smsSuccess;

  protected FragmentLoginBinding(Object _bindingComponent, View _root, Button sendSmsButton,
      ImageView imageView, EditText phoneEdit, EditText codeEdit, Button loginButton) {
    // The last argument 0 registers no local observable fields with ViewDataBinding.
    super(_bindingComponent, _root, 0);
    this.sendSmsButton = sendSmsButton;
    this.imageView = imageView;
    this.phoneEdit = phoneEdit;
    this.codeEdit = codeEdit;
    this.loginButton = loginButton;
  }

  public abstract void setClickHandler(@Nullable LoginFragment.ClickHandlers clickHandler);

  public abstract void setSmsSuccess(@Nullable Boolean smsSuccess);
}
