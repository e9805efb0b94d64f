/*
 * Owns one WebView created with the given context and a default WebViewClient, so links open in
 * the view itself. After destroy the field is null; goBack then returns false and getWebView
 * returns null.
 */
package com.uc.platform.webcontainer;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebEngine on the system WebView; links open inside it.
 */
public class SystemWebEngine implements WebEngine {

    private WebView webView;

    public SystemWebEngine(Context context) {
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void attachTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        parent.addView(webView, params);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean goBack() {
        // The null check lets goBack be called after destroy.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (webView == null) {
            return;
        }
        // The view is taken out of its parent first, so the container no longer holds a destroyed
        // view.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        // Clearing the field makes a second destroy call do nothing.
        webView = null;
    }

    public WebView getWebView() {
        return webView;
    }
}
