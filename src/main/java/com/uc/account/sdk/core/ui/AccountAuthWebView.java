/*
 * Wraps a single WebView in a FrameLayout that fills its parent, and implements AccountAuthView by
 * forwarding client setup and loading to it. The constructor clears the cache, enables JavaScript,
 * and turns off zoom and multiple windows. On Lollipop and later it also allows mixed content in
 * compatibility mode. destroy stops and destroys the WebView, then finishes the activity given to
 * setViewHolder. That is how a handled auth URL closes the page.
 */
package com.uc.account.sdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView实现
 *
 */
public final class AccountAuthWebView extends FrameLayout implements AccountAuthView {
  private Activity activity;
  private AccountAuthPresenter presenter;
  private WebView webView;

  public AccountAuthWebView(Context context) {
    super(context);
    webView = new WebView(getContext());
    webView.clearCache(true);
    WebSettings webSettings = webView.getSettings();
    webSettings.setSupportZoom(false);
    webSettings.setLoadWithOverviewMode(false);
    webSettings.setUseWideViewPort(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportMultipleWindows(false);
    // setMixedContentMode exists only from API 21, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    fl.gravity = Gravity.CENTER;
    addView(webView, fl);
  }

  @Override
  public final void setPresenter(AccountAuthPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void setWebViewClient(WebViewClient webViewClient) {
    if (webView != null) {
      webView.setWebViewClient(webViewClient);
    }
  }

  @Override
  public final void setWebChromeCLient(WebChromeClient webChromeClient) {
    if (webView != null) {
      webView.setWebChromeClient(webChromeClient);
    }
  }

  @Override
  public final void loadUrl(String url) {
    webView.loadUrl(url);
  }

  @Override
  public final void destroy() {
    if (webView != null) {
      webView.stopLoading();
      webView.destroy();
    }
    // Finishing happens only if setViewHolder was called; AccountAuthActivity calls it in
    // onCreate.
    if (activity != null) {
      activity.finish();
    }
  }

  @Override
  public final void setViewHolder(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final View asView() {
    return this;
  }
}
