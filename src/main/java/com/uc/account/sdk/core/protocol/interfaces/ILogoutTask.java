/*
 * Logout request whose only setting of its own is the service ticket.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILogoutTask extends IAccountNetRequestTask {
    ILogoutTask setServiceTicket(String serviceTicket);
}
