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
public abstract class ServiceTicketCallback extends AbstractRequestFailCallback implements RequestEventListener {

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
    protected final void onRequestFail(int statusCode, String errorMessage, String extraParams) {
        onServiceTicketFail(statusCode, errorMessage, extraParams);
    }
}
