/*
 * Declares the views and bindable state of the user center screen. Six views are set once in the
 * constructor. Five bindable values (loading, name, mNickname, mUid and the AccountTestActions
 * view model) are written by subclasses through the abstract setters. isLoading exposes the flag
 * so click handling can consult it. Passing 0 to ViewDataBinding means no observable fields are
 * watched, so every update comes through a setter.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;

public abstract class UserCenterBindingBase extends ViewDataBinding {
  @Bindable
  protected boolean loading;
  @Bindable
  protected String name;
  @NonNull
  public final ImageView avatarImage;
  @NonNull
  public final Button loginButton;
  @NonNull
  public final Button logoutButton;
  @NonNull
  public final TextView nicknameText;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final TextView uidText;
  @Bindable
  protected UserCenterFragment.AccountTestActions viewModel;
  @Bindable
  protected String mNickname;
  @Bindable
  protected String mUid;
  protected UserCenterBindingBase(Object _bindingComponent, View _root, ImageView avatarImage,
      Button loginButton, Button logoutButton, TextView nicknameText, TextView nameText,
      TextView uidText) {
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.nicknameText = nicknameText;
    this.nameText = nameText;
    this.uidText = uidText;
  }

  public abstract void setLoading(boolean loading);

  public abstract void setName(@Nullable String name);

  public abstract void setViewModel(@Nullable UserCenterFragment.AccountTestActions viewModel);

  public abstract void setNickname(@Nullable String Nickname);

  public abstract void setUid(@Nullable String Uid);

  public final boolean isLoading() {
    // Returns the value last stored by setLoading, false by default. UserCenterBinding checks it
    // before running the avatar action.
    return loading;
  }

}
