package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.RequestEventListener;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Result of an SMS code request: the code was sent (onServiceTicketSuccess), or it was not, with the
 * server's status or the transport error (onServiceTicketFail). A risk challenge is left to the
 * SDK's own page.
 */
public abstract class ServiceTicketCallback extends AbstractNotAllowedLoginCallback implements RequestEventListener {

    public abstract void onServiceTicketSuccess();

    public abstract void onServiceTicketFail(int statusCode, String errorMessage, String extraParams);

    @Override
    public void onRequestStart(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String mobile,
            String authCode, String thirdpartyToken, String openId, int status, String message, String tip) {
        onServiceTicketSuccess();
    }

    @Override
    public boolean onRequestIntercept(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String uri,
            String mobile, String authCode, String thirdpartyToken, String openId, int status, String message, String tip) {
        return false;
    }

    @Override
    public void onRequestFinish(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String mobile,
            String authCode, String thirdpartyToken, String openId, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage) {
        int code = 0;
        try {
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException ignore) {
        }
        onServiceTicketFail(code, errorType, errorMessage);
    }

    @Override
    public final void onInvalidCliendId(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask task, String timestamp, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String clientId, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask task, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask task, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onInternalError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip) {
        onServiceTicketFail(status, message, tip);
    }
}
