/*
 * Declares the main view contract, adding nothing to MvpView.
 */
package com.uc.platform.sample.main.ui;

import com.uc.platform.framework.mvp.MvpContract;

public interface MainContract extends MvpContract { interface MainView extends MvpView {} }
