/*
 * Inspects each URL the auth page navigates to; returns true when the URL is consumed.
 */
package com.uc.account.sdk.core.ui;

public interface AccountAuthPresenter {
  boolean handleUrl(String url);
}
