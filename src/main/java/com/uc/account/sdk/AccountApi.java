package com.uc.account.sdk;

import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.AccountService;
import com.uc.account.sdk.service.ThirdpartyLoginService;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.account.sdk.service.impl.LocalAccountService;
import com.uc.account.sdk.service.impl.LocalServiceFacade;
import com.uc.account.sdk.util.Preconditions;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Static entry points. Each call first checks that its service is set. Both services are assigned
 * only when AccountSDK.init loads ApiInitializer, so calls made before init fail that check.
 */
public final class AccountApi {
    static AccountService accountService;
    public static ThirdpartyLoginService serviceFacade;

    // Login Api

    /**
     * 触发账号登录
     *
     * @param account  账号
     * @param password 密码
     * @param callback 回调
     */
    public static void loginWithPassword(String account, String password, AccountCallback callback) {

        // Only the service is checked; arguments pass through unchecked to the service.
        Preconditions.checkNotNull(accountService);
        accountService.login(account, password, callback);
    }

    /**
     * 刷新 ServiceTicket
     *
     * @param uid      uid
     * @param callback 回调
     */
    public static void refreshServiceTicket(String uid, ServiceTicketCallback callback) {

        Preconditions.checkNotNull(serviceFacade);
        serviceFacade.sendSmsCode(uid, callback);
    }

    /**
     * 发送短信验证码
     *
     * @param mobilePhone         手机号
     * @param validationCode      验证码
     * @param sendSmsCodeCallback 回调
     */
    public static void sendSmsCode(String mobilePhone, String validationCode, AbstractSmsCodeCallback sendSmsCodeCallback) {

        Preconditions.checkNotNull(serviceFacade);
        serviceFacade.verifySmsCode(mobilePhone, validationCode, sendSmsCodeCallback);
    }

    /**
     * 第三方登录
     *
     * @param thirdpartyPlatform 第三方平台类型
     * @param callback           回调
     */
    public static void loginWithThirdparty(ThirdpartyPlatform thirdpartyPlatform, AbstractThirdAuthCallback callback) {

        Preconditions.checkNotNull(serviceFacade);
        serviceFacade.loginWithThirdparty(thirdpartyPlatform, callback);
    }

    /**
     * 第三方 Token 登录
     *
     * @param thirdpartyPlatform 第三方平台类型
     * @param identify           第三方 Token
     * @param identifyToken      identityToken
     * @param phone              手机号
     * @param callback           回调
     */
    public static void loginWithThirdpartyToken(ThirdpartyPlatform thirdpartyPlatform, String identify, String identifyToken, String phone, ServiceTicketCallback callback) {

        Preconditions.checkNotNull(serviceFacade);
        serviceFacade.loginWithThirdpartyToken(thirdpartyPlatform, identify, identifyToken, phone, callback);
    }

    /**
     * 新三方账号登录
     *
     * @param thirdpartyPlatform 第三方平台类型
     * @param identify           第三方 Token
     * @param identifyToken      identityToken
     * @param phone              手机号
     * @param bindToken          绑定 token
     * @param callback           回调
     */
    public static void bindThirdpartyAccount(ThirdpartyPlatform thirdpartyPlatform, String identify, String identifyToken, String phone, String bindToken, AbstractSmsCodeCallback callback) {

        Preconditions.checkNotNull(serviceFacade);
        serviceFacade.loginWithThirdpartyCode(thirdpartyPlatform, identify, identifyToken, phone, bindToken, callback);
    }

    public static AccountInfo getAccountInfo() {
        Preconditions.checkNotNull(accountService);
        return accountService.getAccountInfo();
    }

    /**
     * 登出
     */
    public static void logout() {
        Preconditions.checkNotNull(accountService);
        accountService.logout();
    }

    /**
     * 获取 Uid
     *
     * @return uid
     */
    public static String getServiceTicket() {
        Preconditions.checkNotNull(accountService);
        return accountService.getUid();
    }

    public static String getAccountValue(String key) {
        Preconditions.checkNotNull(accountService);
        return accountService.getLoginParam(key);
    }

    /**
     * 是否已经登录
     *
     * @return 是否已经登录
     */
    public static boolean isLogin() {
        Preconditions.checkNotNull(accountService);
        return accountService.isLogin();
    }

    /**
     * Its static block is the only place the services are created. It runs once, on first class
     * initialization, which happens through Class.forName in AccountSDK.init. The private
     * constructor keeps the class from being instantiated.
     */
    final static class ApiInitializer {
        static {
            // serviceFacade is public and non-final, so it can be reassigned after init.
            serviceFacade = new LocalServiceFacade();
            accountService = new LocalAccountService();
        }

        private ApiInitializer() {
        }
    }
}
