/*
 * Collapses every request-level error from the account network layer into one onNetError hook,
 * discarding status codes, messages and payloads. Each handler is final, so subclasses see only
 * onNetError. Login-not-allowed events still get the base class's stat report, but they end in an
 * empty final onLoginNotAllowed and so reach no subclass hook. Unlike AbstractLoginCallback, this
 * class reports no stats of its own.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.RequestErrorListener;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 抽取网络错误回包，统一回传onNetError
 */
public abstract class AbstractNetErrorCallback extends AbstractNotAllowedLoginCallback implements RequestErrorListener {
    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask task, String templateKey, String requestKey, String errorMessage) {
        try {
            // The parsed value is not kept. Numeric or not, control goes on to onNetError.
            Integer.parseInt(requestKey); //预期结果为int值
        } catch (Throwable ignore) {

        }
        this.onNetError();
    }

    /**
     * None of the arguments are read, so a subclass cannot tell which of these error kinds
     * occurred.
     */
    @Override
    public final void onInvalidCliendId(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }


    @Override
    public final void onInternalError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    /**
     * Generic request errors and request failures get the same treatment as the specific error
     * codes above.
     */
    @Override
    public final void onRequestError(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestFailure(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    public abstract void onNetError();

    /**
     * Empty and final, so a blocked login produces only the base class's
     * "account_not_allowed_login" stat and nothing more.
     */
    @Override
    public final void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
    }

}
