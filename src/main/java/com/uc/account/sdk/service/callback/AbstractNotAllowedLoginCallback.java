/*
 * Root of the login callback hierarchy. It handles a refusal to authenticate or log in by
 * reporting an "account_not_allowed_login" stat, then calling onLoginNotAllowed. It also holds the
 * login type and platform that subclasses use for events whose task carries neither.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 登录相关请求被拦截时，上报打点并回调 onLoginNotAllowed
 */
public abstract class AbstractNotAllowedLoginCallback implements AccountNetEventListener {

    /**
     * Public and never assigned in this class. The stat code below, and handlers in subclasses,
     * call methods on both fields, so they must be non-null when an event arrives.
     */
    public LoginType mLoginType;
    public ThirdpartyPlatform mThirdpartyPlatform;

    @Override
    public final void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask task, int permit, int callback,
                                   String msg, String detail) {
        // The listener's callback argument becomes onLoginNotAllowed's statusCode, and detail
        // becomes its extraParams.
        this.reportNotAllowed(task, permit, callback, msg, detail);
    }

    /**
     * 上报登录请求被拦截的打点
     */
    private void reportNotAllowed(AccountNetRequestTask task, int permit, int statusCode,
                                  String errorMsg, String ref) {
        LoginType loginType = mLoginType;
        ThirdpartyPlatform platform = mThirdpartyPlatform;
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", platform.getThirdpartyName());
        builder.put("permit_type", String.valueOf(permit));
        AccountStatReporter.report("process", "account_not_allowed_login", builder);

        onLoginNotAllowed(permit, statusCode, errorMsg, ref);
    }

    /**
     * 登录请求被拦截
     */
    public abstract void onLoginNotAllowed(int permit, int statusCode, String errorMessage,
                                           String extraParams);
}
