/*
 * Turns a retry signal from a login task into a login failure, reporting it as rejected
 * credentials. onLoginRetry sends an "invalid_username_or_password" process stat with the task's
 * details and status, then calls onLoginFail directly. Because it skips handleLoginFail, no
 * separate "login_fail" stat is sent for this case.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.LoginCodeListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;

public abstract class AbstractInvalidCredentialsCallback extends AbstractLoginCallback implements LoginCodeListener {

    @Override
    public final void onLoginRetry(AccountNetLoginTask task, int statusCode, String errorMessage, String extraParams) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("status", String.valueOf(statusCode));
        AccountStatReporter.report("process", "invalid_username_or_password", builder);

        this.onLoginFail(task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }

}
