/*
 * Defines what the login presenter and its callbacks can ask of the view: read the phone and code
 * fields, switch between the phone and code steps, and end the login.
 */
package com.uc.platform.account.login;

import com.uc.platform.framework.mvp.MvpContract;

public interface LoginContract extends MvpContract {

    interface LoginView extends MvpContract.MvpView {
        String getPhone();

        String getCode();

        void finishLogin();

        void setSmsSuccess(boolean success);
    }
}
