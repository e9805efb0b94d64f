/*
 * Each failure hook of the login callbacks ends in the one onRequestFail(status, message, extra).
 * Server refusals pass status, message and tip straight through, and drop the task, the request
 * data and the client id or timestamp. The transport error hook parses its string code into a
 * number first. Every override here is final except onOperationForbidden, so subclasses normally
 * implement only onRequestFail.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Hands every refusal of a request (server status, transport error) on as one onRequestFail with the
 * status, message and tip.
 */
public abstract class AbstractRequestFailCallback extends AbstractNotAllowedLoginCallback {

    /**
     * Receives the status (0 when a transport code was not a number), the message, and either the
     * tip or, for transport errors, the error type.
     */
    protected abstract void onRequestFail(int statusCode, String errorMessage, String extraParams);

    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage) {
        // Default for a code that isn't a number: "503" gives 503, while null or a word makes
        // parseInt throw and leaves 0.
        int code = 0;
        try {
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException ignore) {
        }
        // errorType takes the slot where the server refusals put their tip.
        onRequestFail(code, errorMessage, errorType);
    }

    @Override
    public final void onInvalidCliendId(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask task, String timestamp, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask task, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    /**
     * Left overridable: AccountCallback replaces it with onTokenInvalid, so for that callback this
     * refusal never reaches onRequestFail.
     */
    @Override
    public void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask task, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onInternalError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onRequestFail(status, message, tip);
    }
}
