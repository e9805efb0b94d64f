/*
 * Logs in with a login name and password, optionally with an auth code, and routes the outcome by
 * status. Each setter records its value on the instance and as a request parameter (login_name,
 * password, auth_code). runTask reports a start event. onSuccess passes 20000 to
 * handleLoginSuccess, 50065 to LoginCodeListener.onLoginRetry and 52003 to
 * AccountNetEventListener, and does nothing more for other statuses.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.listener.LoginCodeListener;
import com.uc.account.sdk.core.model.LoginWithUsernameAndPasswordResponse;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

public class LoginWithUsernameAndPasswordTask extends AccountNetLoginTask<LoginWithUsernameAndPasswordResponse> implements ILoginWithUsernameAndPasswordTask {
    /**
     * Captured in milliseconds when the task is built and appended to taskName.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    private String username;
    private String password;
    /**
     * The auth code is the only input from this task that is forwarded to handleLoginSuccess.
     */
    private String mAuthCode;

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.LOGIN_WITH_USERNAME_AND_PASSWORD;
    }

    @Override
    public String taskName() {
        return "ILoginWithUsernameAndPasswordTask" + TIMESTAMP;
    }

    @Override
    public ILoginWithUsernameAndPasswordTask setUsername(String username) {
        this.username = username;
        setTaskParam("login_name", username);
        return this;
    }

    @Override
    public ILoginWithUsernameAndPasswordTask setPassword(String password) {
        this.password = password;
        setTaskParam("password", password);
        return this;
    }

    @Override
    public ILoginWithUsernameAndPasswordTask setAuthCode(String authCode) {
        mAuthCode = authCode;
        setTaskParam("auth_code", authCode);
        return this;
    }

    public LoginWithUsernameAndPasswordTask() {
        super(LoginWithUsernameAndPasswordResponse.class);
    }

    @Override
    public void onSuccess(LoginWithUsernameAndPasswordResponse result, List<Object> errorInfo) {
        // The base handling runs before the status is read.
        super.onSuccess(result, errorInfo);

        int status = result.getStatus();
        String message = result.getMessage();
        // The tip stays "" when the response has no base data.
        String tip = "";
        if (result.getBaseData() != null) {
            tip = result.getBaseData().getTip();
        }
        switch (status) {
            // Only 20000 counts as success here. 20003 has no case, and the last argument to
            // handleLoginSuccess is the literal false.
            case 20000:
                String uid = result.data.getUid();
                String serviceTicket = result.data.getServiceTicket();
                String nickname = result.data.getNickname();
                // The service ticket is logged as *** or null, never as its value.
                AccountLogger.info(requestMethod().getMethodName(),
                        String.format("onSuccess, status:%d, LoginType:%s, ThirdpartyPlatform:%s, uid:%s, serviceTicket:%s, nickname:%s",
                                status,
                                getLoginType().getLoginType(),
                                getThirdpartyPlatform().getThirdpartyName(),
                                uid,
                                serviceTicket == null ? null : "***",
                                nickname));
                // Mobile, third-party token, open id and avatar URI are passed as empty strings,
                // because this login collects none of them.
                AccountStatusManager.Holder.INSTANCE.handleLoginSuccess(
                        this,
                        "",
                        mAuthCode,
                        "",
                        "",
                        uid,
                        serviceTicket,
                        "",
                        nickname,
                        false);
                break;
            case 50065:
                // 50065 hands the retry callback only the status, message and tip, with no
                // credentials.
                ServiceLocator.get(LoginCodeListener.class).onLoginRetry(this, status, message, tip);
                break;
            case 52003:
                // The permit type is read from result.data, so a 52003 response must carry data.
                ServiceLocator.get(AccountNetEventListener.class).onNotAllowedAuthenticateOrLogin(this, result.data.getPermitType(), status, message, tip);
                break;
        }
    }

    /**
     * run task
     */
    @Override
    public void runTask() {
        // The login type and third-party platform must be set before the task runs, because both
        // are dereferenced here.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        builder.put("login_type", getLoginType().getLoginType());
        builder.put("thirdparty_platform", getThirdpartyPlatform().getThirdpartyName());
        AccountStatReporter.report("process", "login_with_username_and_password", builder);
        super.runTask();
    }
}
