/*
 * Declares the account screen binding: fifteen view references fixed at construction and three
 * bindable variables. The variables can only be changed through abstract setters that a concrete
 * subclass supplies. Screen code passes a click handler, the current AccountInfo and the login
 * flag through those setters. The layout reads the variables back through the getters.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.sample.toolbox.account.AccountActivity;

/**
 * View references and bindable variables for the account screen. Subclasses implement the three
 * setters.
 */
public abstract class AccountActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView nicknameLabel;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Button confirmButton;

  /**
   * Written by the subclass's setClickHandler, and may be null when no handler is attached.
   */
  @Bindable
  protected AccountActivity.AccountLoginCallbacks clickHandler;

  /**
   * May be null before any account has been loaded.
   */
  @Bindable
  protected AccountInfo accountInfo;

  /**
   * A boxed Boolean, so null is allowed and is distinct from false.
   */
  @Bindable
  protected Boolean loggedIn;

  /**
   * Views must be passed in this parameter order. Each one is stored in the field with the same
   * name.
   */
  protected AccountActivityBinding(Object _bindingComponent, View _root,
      TextView titleText,
      Button primaryButton,
      TextView subtitleText,
      Button secondaryButton,
      TextView nicknameLabel,
      EditText codeEdit,
      TextView hintText,
      Button sendButton,
      TextView statusText,
      TextView detailText,
      Button logoutButton,
      TextView linkText,
      TextView versionText,
      TextView footerText,
      Button confirmButton) {
    // The 0 is the number of observable local fields this binding tracks; none are tracked here.
    super(_bindingComponent, _root, 0);
    // Assigned once; every view field is final, so the same view objects serve for the binding's
    // whole life.
    this.titleText = titleText;
    this.primaryButton = primaryButton;
    this.subtitleText = subtitleText;
    this.secondaryButton = secondaryButton;
    this.nicknameLabel = nicknameLabel;
    this.codeEdit = codeEdit;
    this.hintText = hintText;
    this.sendButton = sendButton;
    this.statusText = statusText;
    this.detailText = detailText;
    this.logoutButton = logoutButton;
    this.linkText = linkText;
    this.versionText = versionText;
    this.footerText = footerText;
    this.confirmButton = confirmButton;
  }

  /**
   * Each setter is abstract here, so how the new value reaches the views is decided entirely by
   * the subclass.
   */
  public abstract void setClickHandler(@Nullable AccountActivity.AccountLoginCallbacks clickHandler);

  public abstract void setAccountInfo(@Nullable AccountInfo accountInfo);

  public abstract void setLoggedIn(@Nullable Boolean loggedIn);

  /**
   * Getters only return the stored field; they neither trigger nor wait for a rebind.
   */
  @Nullable
  public AccountActivity.AccountLoginCallbacks getClickHandler() {
    return clickHandler;
  }

  @Nullable
  public AccountInfo getAccountInfo() {
    return accountInfo;
  }

  /**
   * Returns the boxed value as is. A caller that unboxes it must check for null first, or it will
   * get a NullPointerException.
   */
  @Nullable
  public Boolean isLoggedIn() {
    return loggedIn;
  }
}
