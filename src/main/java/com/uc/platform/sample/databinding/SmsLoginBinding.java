/*
 * Data binding base for the SMS login layout. It exposes the layout's login and get-code buttons
 * and its phone and code fields, and holds the clickHandler variable of type
 * LoginWithSmsCodeActivity.SmsCodeCallbacks. A concrete subclass implements setClickHandler, and
 * getClickHandler returns the stored field, which is null until something sets it.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity;

public abstract class SmsLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button getCodeButton;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText codeEdit;

  @Bindable
  protected LoginWithSmsCodeActivity.SmsCodeCallbacks clickHandler;

  protected SmsLoginBinding(Object _bindingComponent, View _root,
      Button loginButton,
      Button getCodeButton,
      EditText phoneEdit,
      EditText codeEdit) {
    // The 0 is the count of local observable fields this base watches, which here is none.
    super(_bindingComponent, _root, 0);
    this.loginButton = loginButton;
    this.getCodeButton = getCodeButton;
    this.phoneEdit = phoneEdit;
    this.codeEdit = codeEdit;
  }

  public abstract void setClickHandler(@Nullable LoginWithSmsCodeActivity.SmsCodeCallbacks clickHandler);

  @Nullable
  public LoginWithSmsCodeActivity.SmsCodeCallbacks getClickHandler() {
    return clickHandler;
  }
}
