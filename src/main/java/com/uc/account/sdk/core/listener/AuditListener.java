/*
 * Callback contract, extending ServiceListener, for a request task's audit outcome: it reports a
 * change with both the previous and the new audit state, or an error with code, message and tip.
 */
package com.uc.account.sdk.core.listener;

import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.util.service.ServiceListener;

public interface AuditListener extends ServiceListener {

    void onAuditStateChanged(AccountNetRequestTask task, AccountAuditState preState,
                             AccountAuditState currentState);

    void onAuditError(AccountNetRequestTask task, int code, String message, String tip);

}
