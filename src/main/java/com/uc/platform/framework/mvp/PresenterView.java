/*
 * Lifecycle-owning MVP view typed by the BasePresenter subclass that serves it.
 */
package com.uc.platform.framework.mvp;

public interface PresenterView<T extends BasePresenter> extends MvpContract.MvpView {
}
