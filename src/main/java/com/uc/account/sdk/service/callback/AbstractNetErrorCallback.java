package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.RequestErrorListener;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 抽取网络错误回包，统一回传onNetError
 */
public abstract class AbstractNetErrorCallback extends AbstractNotAllowedLoginCallback implements RequestErrorListener {
    /**
     * onNetError runs whether or not requestKey parses, and the parsed value is not kept.
     */
    @Override
    public final void onRequestTextError(AccountNetRequestTask task, String templateKey, String requestKey, String errorMessage) {
        try {
            Integer.parseInt(requestKey); //预期结果为int值
        } catch (Throwable ignore) {

        }
        this.onNetError();
    }

    /**
     * Every request failure (net, server, client, timeout, retry, abort, error and failure)
     * collapses into the argument-free onNetError. The status code and message are not passed on.
     */
    @Override
    public final void onRequestTextNetError(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestBytesNetError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestNetError(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestServerError(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestTextServerError(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestBytesServerError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestTextClientError(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestTextTimeout(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestClientError(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestBytesClientError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestBytesTimeout(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestTimeout(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }


    /**
     * Retry and abort notices also count as network errors.
     */
    @Override
    public final void onRequestBytesRetry(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestBytesAbort(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestError(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    @Override
    public final void onRequestFailure(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.onNetError();
    }

    /**
     * Receives no details, so a subclass cannot get the status code or message through this class.
     */
    public abstract void onNetError();

    /**
     * Not-allowed events still send the account_not_allowed_login stat from the base class, but
     * subclasses get no callback for them. This is final, so it cannot be overridden.
     */
    @Override
    public final void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
    }

}
