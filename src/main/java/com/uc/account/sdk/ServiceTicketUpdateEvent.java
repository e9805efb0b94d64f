/*
 * Runnable whose run looks up the LoginStateListener through ServiceLocator and reports
 * onSyncStateChanged(true); it keeps the AccountStatusManager it was built with.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.base.service.ServiceLocator;

public final class ServiceTicketUpdateEvent implements Runnable {

	final AccountStatusManager statusManager;

	public ServiceTicketUpdateEvent(final AccountStatusManager statusManager) {
		this.statusManager = statusManager;
	}

	@Override
	public void run() {
		ServiceLocator.getService(LoginStateListener.class).onSyncStateChanged(true);
	}
}
