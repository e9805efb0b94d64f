/*
 * Hands each URL the WebView is about to navigate to to the presenter; a true result keeps the
 * WebView from loading that URL itself.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AccountAuthWebViewClient extends WebViewClient {
  private AccountAuthPresenter presenter;
  private AccountAuthView view;

  public AccountAuthWebViewClient(AccountAuthPresenter presenter, AccountAuthView view) {
    this.presenter = presenter;
    this.view = view;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return presenter.handleUrl(url);
  }
}
