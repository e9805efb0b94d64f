/*
 * Logs in with a third-party token and an open id, always sending need_bind_mobile and
 * force_bind_mobile as true. The setters store the token and open id on the instance and as
 * request parameters. runTask reports a start event and issues the request. onSuccess hands 20000
 * and 20003 to handleLoginSuccess and sends four failure statuses to their listener callbacks; any
 * other status does nothing here.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.listener.LoginFailListener;
import com.uc.account.sdk.core.model.LoginWithThirdpartyTokenResponse;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

public class LoginWithThirdpartyTokenTask extends AccountNetLoginTask<LoginWithThirdpartyTokenResponse> implements ILoginWithThirdpartyToken {
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    private String thirdpartyToken;
    private String mOpenId;

    public LoginWithThirdpartyTokenTask() {
        super(LoginWithThirdpartyTokenResponse.class);
        // Both flags are set on every instance, and no setter in this class changes them.
        setTaskParam("need_bind_mobile", String.valueOf(true));
        setTaskParam("force_bind_mobile", String.valueOf(true));
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.LOGIN_WITH_THIRD_PARTY_TOKEN;
    }

    @Override
    public ILoginWithThirdpartyToken setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
        setTaskParam("third_party_token", thirdpartyToken);
        return this;
    }

    @Override
    public ILoginWithThirdpartyToken setOpenId(String openId) {
        mOpenId = openId;
        setTaskParam("open_id", openId);
        return this;
    }

    @Override
    public String taskName() {
        return "LoginWithThirdpartyTokenTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(LoginWithThirdpartyTokenResponse result, List<Object> errorInfo) {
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
            case 20000:
            case 20003:
                // Mobile and auth code are passed as empty strings rather than null. The profile
                // fields come straight from result.data, and the last argument is true only for
                // 20003.
                AccountStatusManager.Holder.INSTANCE.handleLoginSuccess(
                        this,
                        "",
                        "",
                        thirdpartyToken,
                        mOpenId,
                        result.data.getUid(),
                        result.data.getServiceTicket(),
                        result.data.getAvatarUri(),
                        result.data.getNickname(),
                        status == 20003
                );
                break;
            case 50022:
                // Only 50022 also passes the mobile returned in result.data; the other failures
                // get only the token, open id, status, message and tip.
                ServiceLocator.get(LoginFailListener.class).onLoginCaptchaError(this, thirdpartyToken, mOpenId, result.data.getThirdpartyMobile(), status, message, tip);
                break;
            case 50061:
                ServiceLocator.get(LoginFailListener.class).onLoginError(this, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 53009:
                ServiceLocator.get(LoginFailListener.class).onLoginCodeError(this, thirdpartyToken, mOpenId, status, message, tip);
                break;
            case 52003:
                // The permit type comes from result.data, so a 52003 response must carry data.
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
        // are dereferenced for the start event.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        builder.put("login_type", getLoginType().getLoginType());
        builder.put("thirdparty_platform", getThirdpartyPlatform().getThirdpartyName());
        AccountStatReporter.report("process", "login_with_thirdparty_account_start", builder);
        super.runTask();
    }
}
