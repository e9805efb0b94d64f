package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.LoginTaskListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Routes each login task outcome to one of two subclass hooks, onLoginSuccess or onLoginFail,
 * reporting statistics along the way. Login-level errors read the login type and platform from the
 * task itself. Request-level errors arrive with only an AccountNetRequestTask, so they use the
 * mLoginType and mThirdpartyPlatform fields inherited from AbstractNotAllowedLoginCallback
 * instead. Those fields must be set before such an error arrives. Every handler except
 * onLoginError is final, leaving the two abstract hooks as the points where subclasses change
 * behaviour.
 */
public abstract class AbstractLoginCallback extends AbstractNotAllowedLoginCallback implements
        LoginTaskListener {

    /**
     * Sends two stats before the hook. The "process" stat carries task name, request id, method
     * name, login type, platform and whether an account was created; the "biz" stat carries only
     * login type and platform. The service ticket reaches the hook as its ucToken argument.
     * loginSession, version, config and session are not forwarded.
     */
    @Override
    public final void onLoginComplete(AccountNetLoginTask task, String loginSession, String version,
                                      String config, String session, String uid, String serviceTicket,
                                      String nickname, String icon, boolean create) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("register", String.valueOf(create));
        AccountStatReporter.report("process", "login_success", builder);
        LoginType loginType = task.getLoginType();
        ThirdpartyPlatform platform = task.getThirdpartyPlatform();
        StatMapBuilder builder1 = StatMapBuilder.newInstance();
        builder1.put("login_type", loginType.getLoginType());
        builder1.put("thirdparty_platform", platform.getThirdpartyName());
        AccountStatReporter.report("biz", "login_success", builder1);
        this.onLoginSuccess(task.getLoginType(), task.getThirdpartyPlatform(), uid, serviceTicket,
                nickname, icon, create);
    }

    /**
     * Not final here. AbstractThirdAuthCallback overrides it with the same parameter types and
     * makes it final there. In this version the account and serviceTicket arguments are ignored.
     */
    @Override
    public void onLoginError(AccountNetLoginTask task, String account, String serviceTicket, int statusCode,
                             String errorMessage, String extraParams) {
        this.handleLoginFail(task, task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }

    /**
     * Shared failure path: it reports a "login_fail" process stat that includes the status code,
     * then calls onLoginFail. Callers pass loginType and platform explicitly because request-level
     * errors have no login task to read them from. Both must be non-null, since their getters are
     * called here.
     */
    protected final void handleLoginFail(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage, String extraParams) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", platform.getThirdpartyName());
        builder.put("status", String.valueOf(statusCode));
        AccountStatReporter.report("process", "login_fail", builder);
        onLoginFail(loginType, platform, statusCode, errorMessage, extraParams);
    }

    /**
     * requestKey is parsed as the status code. A key of "502" gives 502, while a non-numeric or
     * null key is caught and leaves the code at 0. The hook receives a fixed message, and the
     * request's own error text moves into the extraParams position.
     */
    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask task, String templateKey, String requestKey, String errorMessage) {
        int statusCode = 0;
        try {
            statusCode = Integer.parseInt(requestKey);
        } catch (Throwable ignore) {
        }
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, "Account Request Net Error", errorMessage);
    }

    /**
     * Like the request-level handlers after it, this forwards to handleLoginFail using the
     * callback's own mLoginType and mThirdpartyPlatform. templateKey, and the data bytes in later
     * handlers, are dropped.
     */
    @Override
    public final void onInvalidCliendId(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onClientIsNotAllowedForThirdpartyName(AccountNetRequestTask task, String templateKey, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onInternalError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask task, byte[] data, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, mLoginType, mThirdpartyPlatform, statusCode, errorMessage, extraParams);
    }


    /**
     * 登录成功
     */
    public abstract void onLoginSuccess(
            LoginType loginType, ThirdpartyPlatform platform,
            String uid,
            String ucToken, String nickname, String avatar, boolean newAccount);

    /**
     * 登录失败
     */
    public abstract void onLoginFail(LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage, String extraParams);
}
