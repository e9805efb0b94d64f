/*
 * Static slot read by AccountAuthActivity when creating its presenter.
 */
package com.uc.account.sdk.core.ui;

/**
 * 缓存AccountAuthChallengingCallback，供AccountAuthActivity使用。
 *
 */
public final class AccountAuthCallbackHolder {
  public static AccountAuthChallengingCallback callback;
}
