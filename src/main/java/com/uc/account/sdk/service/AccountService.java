package com.uc.account.sdk.service;

import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.callback.AccountCallback;

/**
 * Account-level entry points. The login result arrives through AccountCallback, not a return
 * value.
 */
public interface AccountService {

    /**
     * 账号登录
     */
    void login(String name, String password, AccountCallback callback);

    String getLoginParam(String key);

    /**
     * 获取账号信息
     *
     * @return 账号信息
     */
    AccountInfo getAccountInfo();

    /**
     * 账号是否登录
     *
     * @return false/true 是否登录
     */
    boolean isLogin();

    /**
     * 注销账号
     */
    void logout();


    /**
     * 获取用户id
     *
     * @return 用户id
     */
    String getUid();
}
