/*
 * Runnable whose run looks up the LoginStateListener through ServiceLocator and reports
 * onSyncStateChanged(false); it keeps the AccountStatusManager it was built with.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.base.service.ServiceLocator;

public final class AccountInfoRefreshEvent implements Runnable {

	final AccountStatusManager statusManager;

	public AccountInfoRefreshEvent(final AccountStatusManager statusManager) {
		this.statusManager = statusManager;
	}

	@Override
	public void run() {
		ServiceLocator.getService(LoginStateListener.class).onSyncStateChanged(false);
	}
}
