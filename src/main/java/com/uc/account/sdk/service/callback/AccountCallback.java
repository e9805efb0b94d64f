package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Result of a password login as seen by the account service: server refusals and transport errors
 * come back as onAccountError, a refused session as onTokenInvalid.
 */
public abstract class AccountCallback extends AbstractNotAllowedLoginCallback {

    /**
     * The server refused the session (status 40004): the stored ticket no longer counts.
     */
    public abstract void onTokenInvalid();

    public abstract void onAccountError(int statusCode, String errorMessage, String extraParams);

    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage) {
        int code = 0;
        try {
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException ignore) {
        }
        onAccountError(code, errorType, errorMessage);
    }

    @Override
    public final void onInvalidCliendId(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask task, String timestamp, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask task, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip) {
        onTokenInvalid();
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask task, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onInternalError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onAccountError(status, message, tip);
    }
}
