/*
 * Maps the outcome of the login request to the view. An invalid code sets smsSuccess back to
 * false, which reopens the phone step, while success and failure both finish the host activity.
 */
package com.uc.platform.account.login;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public final class SmsLoginCallback extends AbstractSmsCodeCallback {

    final LoginPresenter presenter;

    public SmsLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSmsCodeInvalid(LoginType type, ThirdpartyPlatform platform, int subCode, String subError,
        String subMessage) {
        presenter.getView().setSmsSuccess(false);
    }

    @Override
    public final void onLoginSuccess(LoginType type, ThirdpartyPlatform loginPlatform, String openId,
        String loginAuth, String userId, String accessToken, boolean isNewUser) {
        presenter.getView().finishLogin();
    }

    /**
     * A login-not-allowed result changes nothing, so the form keeps its current step and controls.
     */
    @Override
    public final void onLoginNotAllowed(int loginId, int errorCode, String errorMessage, String errorDetail) {
    }

    @Override
    public final void onLoginFail(LoginType loginId, ThirdpartyPlatform loginSource, int errCode, String errMsg,
        String message) {
        // Failure ends the screen the same way success does. The error arguments are not used.
        presenter.getView().finishLogin();
    }
}
