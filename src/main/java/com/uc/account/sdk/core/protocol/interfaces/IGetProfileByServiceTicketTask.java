/*
 * Profile lookup request; each setter returns the task itself for chaining.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface IGetProfileByServiceTicketTask extends IAccountNetRequestTask {
    IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket);

    IGetProfileByServiceTicketTask setNeedAudited(boolean needUnaudited);
}
