package com.uc.account.sdk.event.login;

import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.core.listener.LoginStateListener;

/**
 * Lets parts outside the SDK follow login, logout and sync-state changes.
 */
public final class LoginEventDispatcher {
    public static void addListener(LoginStateListener listener) {
        ServiceLocator.register(listener);
    }
}
