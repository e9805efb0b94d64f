/*
 * Builds and runs the account request that sends an SMS code for signing in or registering with a
 * mobile number. Callers chain the setters, which record each value in a field and, for most of
 * them, as a request parameter. runTask reports a start event from those fields before the base
 * request runs. onSuccess maps the server status to one listener callback looked up through
 * ServiceLocator and passes the recorded fields along. setLoginType must come before
 * setThirdpartyPlatform for the third-party name to be sent.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.listener.RequestEventListener;
import com.uc.account.sdk.core.model.SendSmsCodeForMobileAuthAndLoginResponse;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.List;

/**
 * 此接口用于发送手机验证码，供新用户注册或者登录使用
 *
 */
public class SendSmsCodeForMobileAuthAndLoginTask extends
        AccountNetRequestTask<SendSmsCodeForMobileAuthAndLoginResponse>
        implements ISendSmsCodeForMobileAuthAndLogin {

    /**
     * Captured once at construction, so taskName returns the same string for the whole life of
     * this task.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    private LoginType mLoginType;
    private ThirdpartyPlatform mThirdpartyPlatform;
    private String mobile;
    private String mAuthCode;
    private String thirdpartyToken;
    private String mOpenId;

    public SendSmsCodeForMobileAuthAndLoginTask() {
        super(SendSmsCodeForMobileAuthAndLoginResponse.class);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN;
    }

    @Override
    public String taskName() {
        return "SendSmsCodeForMobileAuthAndLoginTask" + TIMESTAMP;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile) {
        // Sent to the server and also kept locally, because the listener callbacks pass the raw
        // value on.
        setTaskParam("mobile", mobile);
        this.mobile = mobile;

        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setAuthCode(String authCode) {
        mAuthCode = authCode;
        setTaskParam("auth_code", authCode);

        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
        setTaskParam("third_party_token", thirdpartyToken);

        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
        mThirdpartyPlatform = thirdpartyPlatform;

        // The login type is checked at call time, so third_party_name is sent only if
        // setLoginType(THIRDPARTY) was already called. The platform is dereferenced only in that
        // case.
        if (mLoginType == LoginType.THIRDPARTY) {
            setTaskParam("third_party_name", thirdpartyPlatform.getThirdpartyName());
        }

        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setOpenId(String openid) {
        this.mOpenId = openid;
        setTaskParam("open_id", openid);

        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setLoginType(LoginType loginType) {
        // Not sent as a request parameter here. It steers setThirdpartyPlatform and is passed to
        // the listeners and the start report.
        mLoginType = loginType;

        return this;
    }

    @Override
    public void onSuccess(SendSmsCodeForMobileAuthAndLoginResponse result, List<Object> nativeResult) {
        super.onSuccess(result, nativeResult);

        int status = result.getStatus();
        String msg = result.getMessage();
        // When the response has no base data, listeners receive the empty string as formalMsg.
        String formalMsg = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        AccountLogger.info(taskName(), String.format("onSuccess, result:%s", result.toString()));
        // 20000 and 20004 go to onRequestStart, and 50002, 50003, 50004, 50073 and 51007 go to
        // onRequestFinish. 54000 and 54001 go to onRequestIntercept, and 52003 goes to
        // onNotAllowedAuthenticateOrLogin. Any other status notifies no listener from here.
        switch (status) {
            case 20000:
            case 20004:
                ServiceLocator.get(RequestEventListener.class)
                        .onRequestStart(this, mLoginType, mThirdpartyPlatform, mobile, mAuthCode, thirdpartyToken, mOpenId, status, msg, formalMsg);
                break;
            case 50002:
            case 50003:
            case 50004:
            case 50073:
            case 51007:
                ServiceLocator.get(RequestEventListener.class)
                        .onRequestFinish(this, mLoginType, mThirdpartyPlatform, mobile, mAuthCode, thirdpartyToken, mOpenId, status, msg, formalMsg);
                break;
            // 跳转url
            case 54000:
            case 54001:
                // Only this branch forwards a value from the response data, the auth URI, in place
                // of a task field.
                ServiceLocator.get(RequestEventListener.class).onRequestIntercept(this, mLoginType, mThirdpartyPlatform, result.data.getAuthUri(),
                        mobile, mAuthCode, thirdpartyToken, mOpenId, status, msg, formalMsg);
                break;
            case 52003:
                // This is the only branch that uses AccountNetEventListener, and it passes the
                // permit type without the task's recorded fields.
                ServiceLocator.get(AccountNetEventListener.class).onNotAllowedAuthenticateOrLogin(this, result.data.getPermitType(), status, msg, formalMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void runTask() {
        // The report below dereferences loginType and thirdpartyPlatform, so setLoginType and
        // setThirdpartyPlatform must both have been called before runTask.
        final LoginType loginType = mLoginType;
        final ThirdpartyPlatform thirdpartyPlatform = mThirdpartyPlatform;
        final String mobile = this.mobile;
        final String authCode = mAuthCode;
        final String thirdpartyToken = this.thirdpartyToken;
        final String openId = mOpenId;

        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", this.taskName());
        builder.put("request_id", this.getRequestId());
        builder.put("method_name", this.getMethodName());

        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        // Mobile, auth code and token are reported only as present or absent, while open_id is
        // reported as given.
        builder.put("mobile", presence(mobile));
        builder.put("auth_code", presence(authCode));
        builder.put("thirdparty_token", presence(thirdpartyToken));
        builder.put("open_id", openId);

        AccountStatReporter.reportProcess("process", "send_sms_code_start", builder);

        // The start event is reported before the base class runs the request.
        super.runTask();
    }

    /**
     * Returns "0" for null or empty and "1" otherwise: "" gives "0", "138" gives "1".
     */
    private static String presence(String value) {
        return value == null || value.isEmpty() ? "0" : "1";
    }
}
