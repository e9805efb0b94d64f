/*
 * Basic-info request configured by chained setters for the ticket, an AccountAvatarSize and an int
 * refresh value.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.AccountAvatarSize;

public interface IGetUserBasicInfoByServiceTicketTask extends IAccountNetRequestTask {
    IGetUserBasicInfoByServiceTicketTask setServiceTicket(String serviceTicket);

    IGetUserBasicInfoByServiceTicketTask setAvatarSize(AccountAvatarSize avatarSize);

    IGetUserBasicInfoByServiceTicketTask setRefresh(int refresh);
}
