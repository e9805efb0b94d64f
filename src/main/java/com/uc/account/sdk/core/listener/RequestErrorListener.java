/*
 * Service listener with two failure callbacks for a request task, each given the status code, the
 * server message and a tip.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.util.service.ServiceListener;

public interface RequestErrorListener extends ServiceListener {

    void onRequestError(AccountNetRequestTask task, int code, String message, String tip);

    void onRequestFailure(AccountNetRequestTask task, int code, String message, String tip);

}
