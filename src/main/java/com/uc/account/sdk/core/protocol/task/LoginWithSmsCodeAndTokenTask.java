/*
 * Logs in with a mobile number, an SMS code and a third-party token, and routes the outcome by
 * status. Each setter records its value on the instance and, except for the auth code, as a
 * request parameter; the stored copies are what the callbacks receive. runTask reports a start
 * event tagged with the login type and third-party platform before issuing the request. onSuccess
 * sends 20000 and 20003 to AccountStatusManager.handleLoginSuccess and sends each listed failure
 * status to its own LoginDetailListener or AccountNetEventListener callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.listener.LoginDetailListener;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.model.LoginWithSmsCodeAndTokenResponse;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

public class LoginWithSmsCodeAndTokenTask extends AccountNetLoginTask<LoginWithSmsCodeAndTokenResponse> implements ILoginWithSmsCodeAndTokenTask {
    /**
     * Captured in milliseconds when the task is built and appended to taskName, so instances
     * created in different milliseconds get different names.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    /**
     * These instance copies of the login inputs are passed to handleLoginSuccess and to the
     * failure callbacks; any setter that is never called leaves its field null.
     */
    private String thirdpartyToken;
    private String mobile;
    private String smsCode;
    private String mOpenId;
    private String mAuthCode;

    public LoginWithSmsCodeAndTokenTask() {
        super(LoginWithSmsCodeAndTokenResponse.class);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.LOGIN_WITH_SMS_CODE_AND_TOKEN;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setThirpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
        setTaskParam("third_party_token", thirdpartyToken);
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setMobile(String mobile) {
        this.mobile = mobile;
        setTaskParam("mobile", mobile);
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        setTaskParam("sms_code", smsCode);
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
        setTaskParam("open_id", mOpenId);
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setAuthCode(String mAuthCode) {
        // The auth code is kept for the callbacks only and is not added to the request parameters.
        this.mAuthCode = mAuthCode;
        return this;
    }

    @Override
    public String taskName() {
        return "LoginWithSmsCodeAndTokenTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(LoginWithSmsCodeAndTokenResponse result, List<Object> errorInfo) {
        // The base handling runs before the status is read.
        super.onSuccess(result, errorInfo);

        int status = result.getStatus();
        String message = result.getMessage();
        // The tip stays "" when the response has no base data.
        String tip = "";
        if (result.getBaseData() != null) {
            tip = result.getBaseData().getTip();
        }
        // There is no default branch, so statuses not listed below trigger nothing beyond the base
        // handling.
        switch (status) {
            case 20000:
            // 20003 takes the same path as 20000; the only difference is the last argument to
            // handleLoginSuccess, which is true only for 20003.
            case 20003:
                String uid = result.data.getUid();
                String serviceTicket = result.data.getServiceTicket();
                String nickname = result.data.getNickname();
                String avatarUri = result.data.getAvatarUri();
                // The service ticket is logged as *** (or null when it is absent), while uid,
                // nickname and avatar URI are logged as received.
                AccountLogger.info(requestMethod().getMethodName(),
                        String.format("onSuccess, status:%d, LoginType:%s, ThirdpartyPlatform:%s, uid:%s, serviceTicket:%s, nickname:%s, avatarUri:%s",
                                status,
                                getLoginType().getLoginType(),
                                getThirdpartyPlatform().getThirdpartyName(),
                                uid,
                                serviceTicket == null ? null : "***",
                                nickname,
                                avatarUri));
                // The arguments go in the order mobile, auth code, third-party token and open id,
                // then the server's uid, ticket, avatar URI and nickname. All of them are strings,
                // so the order has to match the parameters of handleLoginSuccess.
                AccountStatusManager.Holder.INSTANCE.handleLoginSuccess(
                        this,
                        mobile,
                        mAuthCode,
                        thirdpartyToken,
                        mOpenId,
                        uid,
                        serviceTicket,
                        avatarUri,
                        nickname,
                        status == 20003);
                break;
            // Each of 50061, 50062, 53000 and 52004 maps to its own LoginDetailListener callback
            // with the same argument list of credentials, status, message and tip.
            case 50061:
                ServiceLocator.get(LoginDetailListener.class).onLoginThirdpartyError(this, mobile, mAuthCode, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 50062:
                ServiceLocator.get(LoginDetailListener.class).onLoginTokenError(this, mobile, mAuthCode, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 53000:
                ServiceLocator.get(LoginDetailListener.class).onLoginPasswordError(this, mobile, mAuthCode, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 53009:
                // A missing user goes to onLoginError with its status. Unlike the other failure
                // callbacks here, it takes no mobile or auth code.
                ServiceLocator.get(LoginDetailListener.class).onLoginError(this, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 52003:
                // The permit type is read from result.data without a null check, so a 52003
                // response must carry data.
                ServiceLocator.get(AccountNetEventListener.class).onNotAllowedAuthenticateOrLogin(this, result.data.getPermitType(), status, message, tip);
                break;
            case 52004:
                ServiceLocator.get(LoginDetailListener.class).onLoginSmsError(this, mobile, mAuthCode, thirdpartyToken, mOpenId, status, message, tip);
                break;
        }
    }

    /**
     * run task
     */
    @Override
    public void runTask() {
        // The login type and third-party platform are dereferenced here, so both must be set
        // before the task runs.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        builder.put("login_type", getLoginType().getLoginType());
        builder.put("thirdparty_platform", getThirdpartyPlatform().getThirdpartyName());
        AccountStatReporter.report("process", "login_with_sms_code_start", builder);
        super.runTask();
    }
}
