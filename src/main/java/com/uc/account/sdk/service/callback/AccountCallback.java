package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Result of a password login as seen by the account service: server refusals and transport errors
 * come back as onAccountError, a refused session as onTokenInvalid.
 */
public abstract class AccountCallback extends AbstractRequestFailCallback {

    /**
     * The server refused the session (status 40004): the stored ticket no longer counts.
     */
    public abstract void onTokenInvalid();

    public abstract void onAccountError(int statusCode, String errorMessage, String extraParams);

    @Override
    protected final void onRequestFail(int statusCode, String errorMessage, String extraParams) {
        onAccountError(statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip) {
        onTokenInvalid();
    }
}
