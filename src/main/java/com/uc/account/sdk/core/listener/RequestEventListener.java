/*
 * Service listener for the life of a request task: its start, a chance to intercept it, and its
 * finish. Each callback receives the task, login type, third-party platform, account and client
 * ids, method name, request id, status and body.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.service.ServiceListener;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface RequestEventListener extends ServiceListener {

    void onRequestStart(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                        String accountId, String clientId, String requestMethod,
                        String requestId, int status, String requestBody, String processException);

    /**
     * Unlike its siblings this callback returns a boolean, and it takes requestBody before status,
     * so arguments cannot be copied positionally from the other two calls.
     */
    boolean onRequestIntercept(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                               String accountId, String clientId, String requestMethod,
                               String requestId, String requestBody, int status, String exception, String processException);

    void onRequestFinish(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                         String accountId, String clientId, String requestMethod,
                         String requestId, int status, String requestBody, String exception);

}
