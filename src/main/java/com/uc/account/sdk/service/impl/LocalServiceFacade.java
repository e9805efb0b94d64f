/*
 * Each login entry point binds the callback's login type and platform, builds the matching task
 * with AccountTaskManager.buildTask, fills it in and hands it with the callback to runTask. bind
 * runs before runTask in every method, so the fields are already set when the task starts.
 * passwordTask and bind are package-private so that LocalAccountService.login can reuse the same
 * steps.
 */
package com.uc.account.sdk.service.impl;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.service.ThirdpartyLoginService;
import com.uc.account.sdk.service.callback.AbstractInvalidCredentialsCallback;
import com.uc.account.sdk.service.callback.AbstractNotAllowedLoginCallback;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.account.sdk.third.IAccountThirdAuthTask;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Turns each login call into its task: the callback learns the login type and platform it reports
 * for, and is registered under the task's name by AccountTaskManager.runTask.
 */
public final class LocalServiceFacade implements ThirdpartyLoginService {

    @Override
    public void loginWithThirdparty(ThirdpartyPlatform thirdpartyPlatform, AbstractThirdAuthCallback callback) {
        Class<? extends IAccountThirdAuthTask> type;
        // A null platform makes this enum switch throw NullPointerException before anything is
        // bound.
        switch (thirdpartyPlatform) {
            case WECHAT:
                type = IWechatAuthTask.class;
                break;
            case QQ:
                type = IQQAuthTask.class;
                break;
            case ALIPAY:
                type = IALiPayAuthTask.class;
                break;
            // Any platform other than WECHAT, QQ or ALIPAY, such as SMS, fails here before the
            // callback is bound or a task runs.
            default:
                throw new IllegalArgumentException("no third-party login for " + thirdpartyPlatform);
        }
        bind(callback, LoginType.THIRDPARTY, thirdpartyPlatform);
        // The task gets the config that AccountSDK holds for this platform.
        AccountTaskManager.runTask(AccountTaskManager.buildTask(type)
                .setAccountThirdAuthConfig(AccountSDK.getThirdConfig(thirdpartyPlatform)), callback);
    }

    /**
     * Sends the SMS code that binds a mobile to an authorised third-party account.
     */
    @Override
    public void loginWithThirdpartyToken(ThirdpartyPlatform thirdpartyPlatform, String mobile, String thirdpartyToken,
            String openId, ServiceTicketCallback callback) {
        bind(callback, LoginType.THIRDPARTY, thirdpartyPlatform);
        // Same task type as sendSmsCode, but here it carries the THIRDPARTY type, the platform,
        // the token and the openId alongside the mobile.
        AccountTaskManager.runTask(AccountTaskManager.buildTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setLoginType(LoginType.THIRDPARTY).setThirdpartyPlatform(thirdpartyPlatform).setMobile(mobile)
                .setThirdpartyToken(thirdpartyToken).setOpenId(openId), callback);
    }

    /**
     * Logs in with the mobile and its SMS code, binding them to the third-party account.
     */
    @Override
    public void loginWithThirdpartyCode(ThirdpartyPlatform thirdpartyPlatform, String mobile, String smsCode,
            String thirdpartyToken, String openId, AbstractSmsCodeCallback callback) {
        bind(callback, LoginType.THIRDPARTY, thirdpartyPlatform);
        // The same task as verifySmsCode, with the third-party token and openId added.
        ILoginWithSmsCodeAndTokenTask task = AccountTaskManager.buildTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile).setSmsCode(smsCode).setThirpartyToken(thirdpartyToken).setOpenId(openId);
        task.setLoginType(LoginType.THIRDPARTY).setThirdpartyPlatform(thirdpartyPlatform);
        AccountTaskManager.runTask(task, callback);
    }

    @Override
    public void sendSmsCode(String mobile, ServiceTicketCallback callback) {
        bind(callback, LoginType.SMS, ThirdpartyPlatform.SMS);
        // Only the mobile is set, with SMS as both the type and the platform.
        AccountTaskManager.runTask(AccountTaskManager.buildTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setLoginType(LoginType.SMS).setThirdpartyPlatform(ThirdpartyPlatform.SMS).setMobile(mobile), callback);
    }

    @Override
    public void verifySmsCode(String mobile, String smsCode, AbstractSmsCodeCallback callback) {
        bind(callback, LoginType.SMS, ThirdpartyPlatform.SMS);
        // Mobile and code only; loginWithThirdpartyCode builds the same task with a token and
        // openId added.
        ILoginWithSmsCodeAndTokenTask task = AccountTaskManager.buildTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile).setSmsCode(smsCode);
        task.setLoginType(LoginType.SMS).setThirdpartyPlatform(ThirdpartyPlatform.SMS);
        AccountTaskManager.runTask(task, callback);
    }

    @Override
    public void loginWithPassword(String account, String password, AbstractInvalidCredentialsCallback callback) {
        // Same steps as LocalAccountService.login; the two differ only in the callback type passed
        // on.
        bind(callback, LoginType.USERNAME_PASSWORD, ThirdpartyPlatform.USERNAME_PASSWORD);
        AccountTaskManager.runTask(passwordTask(account, password), callback);
    }

    /**
     * Returns the filled task without running it; each caller binds its own callback and calls
     * runTask itself.
     */
    static ILoginWithUsernameAndPasswordTask passwordTask(String account, String password) {
        ILoginWithUsernameAndPasswordTask task = AccountTaskManager.buildTask(ILoginWithUsernameAndPasswordTask.class)
                .setUsername(account).setPassword(password);
        task.setLoginType(LoginType.USERNAME_PASSWORD).setThirdpartyPlatform(ThirdpartyPlatform.USERNAME_PASSWORD);
        return task;
    }

    static void bind(AbstractNotAllowedLoginCallback callback, LoginType loginType, ThirdpartyPlatform platform) {
        // A null callback is allowed: nothing is bound, and runTask then receives null as the
        // callback.
        if (callback != null) {
            callback.mLoginType = loginType;
            callback.mThirdpartyPlatform = platform;
        }
    }
}
