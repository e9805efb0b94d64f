/*
 * Profile update request, chained with the ticket and with the new avatar and nickname as strings.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface IUpdateProfileByServiceTicketTask extends IAccountNetRequestTask {
    IUpdateProfileByServiceTicketTask setAvatar(String avatar);

    IUpdateProfileByServiceTicketTask setNickname(String nickname);

    IUpdateProfileByServiceTicketTask setServiceTicket(String serviceTicket);
}
