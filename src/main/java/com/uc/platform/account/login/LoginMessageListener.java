/*
 * Marker interface that adds nothing to Presenter; LoginPresenter implements it.
 */
package com.uc.platform.account.login;

import com.uc.platform.framework.mvp.Presenter;

public interface LoginMessageListener extends Presenter {

}
