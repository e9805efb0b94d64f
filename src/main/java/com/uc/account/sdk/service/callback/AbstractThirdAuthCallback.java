/*
 * Login callback for third-party authorization. Of the reporter methods, only reportError acts: it
 * sends a cancellation to onThirdAuthCancel and any other error to onThirdAuthSuccess. The
 * remaining reporter methods are final no-ops. The captcha-error and code-error events carry the
 * platform's credentials and are handed to onThirdAuthResult. onLoginError goes to onLoginFail
 * through handleLoginFail.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.listener.LoginFailListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 第三方鉴权回调
 */
public abstract class AbstractThirdAuthCallback extends AbstractLoginCallback implements LoginFailListener, AccountThirdAuthReporter {


    @Override
    public final void reportSuccess(String taskId, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config,
                                    String ext) {
    }

    @Override
    public final void reportError(String taskId, LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config,
                                  AccountThirdAuthError errorCode) {
        // A null errorCode makes the switch throw NullPointerException before either hook runs.
        switch (errorCode) {
            case CANCEL: //取消第三方鉴权
                this.onThirdAuthCancel(loginType, platform);
                break;
            default:
                this.onThirdAuthSuccess(loginType, platform);
                break;
        }
    }

    @Override
    public final void reportAuthResult(String taskId, LoginType loginType, ThirdpartyPlatform platform,
                                       AccountThirdConfig config, String tag, String status) {
    }

    @Override
    public final void reportLoginResult(String taskId, LoginType loginType, ThirdpartyPlatform platform, String loginView,
                                         String error) {
    }

    @Override
    public final void reportFailure(String taskId, LoginType loginType, ThirdpartyPlatform platform,
                                    AccountThirdConfig config, String loginView, String error) {
    }


    @Override
    public final void onLoginCaptchaError(AccountNetLoginTask task, String loginSession, String version, String session, int statusCode, String errorMessage, String extraParams) {
        // The task is passed to AccountStatReporter before the hook runs.
        AccountStatReporter.report(task);

        // The event's loginSession, version and session arguments are passed on as openId,
        // accessToken and refreshToken. config, statusCode, errorMessage and extraParams are not
        // used.
        String openId = loginSession;
        String accessToken = version;
        String refreshToken = session;
        this.onThirdAuthResult(task.getLoginType(), task.getThirdpartyPlatform(), openId, accessToken, refreshToken);

    }

    @Override
    public final void onLoginCodeError(AccountNetLoginTask task, String loginSession, String version, int statusCode, String errorMessage, String extraParams) {
        AccountStatReporter.report(task);

        String openId = loginSession;
        String accessToken = version;
        // This event has no session argument, so refreshToken is passed as an empty string rather
        // than null.
        this.onThirdAuthResult(task.getLoginType(), task.getThirdpartyPlatform(), openId, accessToken, "");
    }

    /**
     * Overrides AbstractLoginCallback's onLoginError, which has the same parameter types, and
     * makes it final. The two string arguments are ignored.
     */
    @Override
    public final void onLoginError(AccountNetLoginTask task, String loginSession, String version, int statusCode,
                                   String errorMessage, String extraParams) {
        this.handleLoginFail(task, task.getLoginType(), task.getThirdpartyPlatform(), statusCode, errorMessage, extraParams);
    }

    /**
     * 第三方鉴权结果
     */
    public abstract void onThirdAuthResult(LoginType loginType, ThirdpartyPlatform platform, String openId, String accessToken, String refreshToken);

    /**
     * 第三方鉴权返回非取消的错误时回调
     */
    public abstract void onThirdAuthSuccess(LoginType loginType, ThirdpartyPlatform platform);

    /**
     * 认证取消
     */
    public abstract void onThirdAuthCancel(LoginType loginType, ThirdpartyPlatform platform);

}
