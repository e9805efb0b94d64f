/*
 * Password login: a username, a password and an authCode on top of the shared login settings.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILoginWithUsernameAndPasswordTask extends ILoginTask {
    ILoginWithUsernameAndPasswordTask setUsername(String username);

    ILoginWithUsernameAndPasswordTask setPassword(String password);

    ILoginWithUsernameAndPasswordTask setAuthCode(String authCode);
}
