/*
 * Login callback for SMS-code flows that splits errors between an invalid-code hook and the
 * general failure hook. Password errors and SMS errors both count as an invalid code: they are
 * reported as an "invalid_sms_code" stat and then passed to onSmsCodeInvalid. Third-party and
 * token errors instead go through handleLoginFail to onLoginFail.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.LoginDetailListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AbstractSmsCodeCallback extends AbstractLoginCallback implements LoginDetailListener {

    /**
     * Reads login type and platform from the task rather than from the callback's fields, since
     * every caller here has a login task.
     */
    private void reportSmsCodeInvalid(AccountNetLoginTask task, boolean isNewCode, int statusCode, String errorMessage, String extraParams) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("new_sms_code", String.valueOf(isNewCode));
        builder.put("status", String.valueOf(statusCode));
        AccountStatReporter.report("process", "invalid_sms_code", builder);
        this.onSmsCodeInvalid(task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }


    @Override
    public final void onLoginPasswordError(AccountNetLoginTask task, String loginSession, String version, String config, String session, int statusCode, String errorMessage, String extraParams) {
        // Password errors are recorded with new_sms_code true and SMS errors below with false.
        // Both reach the same onSmsCodeInvalid hook.
        this.reportSmsCodeInvalid(task, true, statusCode, errorMessage, extraParams);
    }


    @Override
    public final void onLoginSmsError(AccountNetLoginTask task, String loginSession, String version, String config, String session, int statusCode, String errorMessage, String extraParams) {
        this.reportSmsCodeInvalid(task, false, statusCode, errorMessage, extraParams);
    }

    /**
     * 短信验证码无效
     */
    public abstract void onSmsCodeInvalid(LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage, String extraParams);

    /**
     * Goes through handleLoginFail, so a "login_fail" stat is reported before onLoginFail runs.
     */
    @Override
    public final void onLoginThirdpartyError(AccountNetLoginTask task, String loginSession, String version, String config,
                                             String session, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }

    @Override
    public final void onLoginTokenError(AccountNetLoginTask task, String loginSession, String version, String config,
                                        String session, int statusCode, String errorMessage, String extraParams) {
        this.handleLoginFail(task, task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }

}
