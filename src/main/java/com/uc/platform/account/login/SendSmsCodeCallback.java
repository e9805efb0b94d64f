/*
 * Handles the result of the request started by the send SMS button. Only success changes the view,
 * and it moves the form to the code step.
 */
package com.uc.platform.account.login;

import com.uc.account.sdk.service.callback.ServiceTicketCallback;

public final class SendSmsCodeCallback extends ServiceTicketCallback {

    final LoginPresenter presenter;

    public SendSmsCodeCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onServiceTicketSuccess() {
        presenter.getView().setSmsSuccess(true);
    }

    /**
     * Failure leaves smsSuccess unchanged, so the phone step and its send button stay enabled for
     * another attempt.
     */
    @Override
    public final void onServiceTicketFail(int code, String message, String message2) {
    }

    @Override
    public final void onLoginNotAllowed(int type, int code, String message, String message2) {
    }
}
