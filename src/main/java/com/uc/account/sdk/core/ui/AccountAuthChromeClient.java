/*
 * A WebChromeClient that stores presenter and view but overrides nothing, so it behaves like the
 * default client.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebChromeClient;

public final class AccountAuthChromeClient extends WebChromeClient {

    private AccountAuthPresenter presenter;
    private AccountAuthView view;

    public AccountAuthChromeClient(AccountAuthPresenter presenter, AccountAuthView view) {
        this.presenter = presenter;
        this.view = view;
    }
}
