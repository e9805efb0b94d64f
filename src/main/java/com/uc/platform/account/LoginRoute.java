/*
 * Declares a route listener whose one call is used to reach the login page.
 */
package com.uc.platform.account;

import com.uc.platform.framework.service.BaseRouteListener;

public interface LoginRoute extends BaseRouteListener {

    void navigateToLogin();
}
