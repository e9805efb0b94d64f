/*
 * Web content for the auth page: the activity sets presenter, clients and holding activity, embeds
 * asView(), and loads a URL; destroy tears it down.
 */
package com.uc.account.sdk.core.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface AccountAuthView {
  void setPresenter(AccountAuthPresenter presenter);

  void setWebViewClient(WebViewClient webViewClient);

  void setWebChromeCLient(WebChromeClient webChromeClient);

  void loadUrl(String url);

  void destroy();

  void setViewHolder(Activity activity);

  View asView();
}
