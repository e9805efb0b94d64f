package com.uc.account.sdk.service.impl;

import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.service.AccountService;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * The account as stored by the SDK (AccountModel), and the password login and logout jobs.
 */
public final class LocalAccountService implements AccountService {

    @Override
    public void login(String name, String password, AccountCallback callback) {
        LocalServiceFacade.bind(callback, LoginType.USERNAME_PASSWORD, ThirdpartyPlatform.USERNAME_PASSWORD);
        AccountTaskManager.runTask(LocalServiceFacade.passwordTask(name, password), callback);
    }

    /**
     * The account's signature of a value a server hands out (its ticket signs the value), or ""
     * when logged out.
     */
    @Override
    public String getLoginParam(String key) {
        if (!isLogin()) {
            return "";
        }
        return PlatformInnerAPI.sign(key + getAccountInfo().getServiceTicket());
    }

    @Override
    public AccountInfo getAccountInfo() {
        return AccountModel.getInstance().getAccountInfo();
    }

    @Override
    public boolean isLogin() {
        return AccountModel.getInstance().isLogin();
    }

    /**
     * The logout task clears the local account first, then tells the server.
     */
    @Override
    public void logout() {
        String serviceTicket = isLogin() ? getAccountInfo().getServiceTicket() : null;
        AccountTaskManager.runTask(AccountTaskManager.buildTask(ILogoutTask.class).setServiceTicket(serviceTicket), null);
    }

    @Override
    public String getUid() {
        AccountInfo info = getAccountInfo();
        return info == null ? null : info.getUid();
    }
}
