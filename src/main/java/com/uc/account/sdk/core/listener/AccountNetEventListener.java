/*
 * Callback contract for failed account requests. Each method receives the AccountNetRequestTask
 * that failed plus the server's status, message and tip, and, depending on the case, the client
 * id, the timestamp, the request body or a permit type. Being a ServiceListener, it can be fetched
 * from ServiceLocator.get, whose proxy forwards every callback to each live registered
 * implementer.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.util.service.ServiceListener;

/**
 * Server-side outcomes every account request can meet, one method per status the request task
 * routes (40001..52002, 52003) plus the transport failure.
 */
public interface AccountNetEventListener extends ServiceListener {

    /**
     * Failure before any server status exists, so it carries an error type, code and message
     * instead of status and tip.
     */
    void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage);

    void onInvalidCliendId(AccountNetRequestTask task, String clientId, int status, String message, String tip);

    void onInvalidTimestamp(AccountNetRequestTask task, String timestamp, int status, String message, String tip);

    void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int status, String message, String tip);

    void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String clientId, int status, String message, String tip);

    void onApiIsUnavaliable(AccountNetRequestTask task, int status, String message, String tip);

    void onOperationForbidden(AccountNetRequestTask task, int status, String message, String tip);

    void onRepeatedRequest(AccountNetRequestTask task, int status, String message, String tip);

    void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int status, String message, String tip);

    /**
     * This method and the next five hand back the raw request bytes that drew the error.
     */
    void onInvalidSignature(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    void onInvalidSystemParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    void onDuplicatedParameter(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    void onInternalError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    void onUnknownError(AccountNetRequestTask task, byte[] requestData, int status, String message, String tip);

    /**
     * Receives an int permitType alongside the status, message and tip.
     */
    void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask task, int permitType, int status, String message, String tip);
}
