/*
 * Opens the /account/login page with no arguments through a FrameworkApiImpl that is created on
 * first use and then reused.
 */
package com.uc.platform.account;

import com.uc.platform.framework.base.FrameworkApiImpl;

public class LoginRouter implements LoginRoute {

    private FrameworkApiImpl router;

    @Override
    public final void navigateToLogin() {
        if (router == null) {
            router = new FrameworkApiImpl();
        }
        router.openPage("/account/login", null);
    }
}
