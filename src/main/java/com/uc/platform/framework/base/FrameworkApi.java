package com.uc.platform.framework.base;

import android.app.Activity;
import android.os.Bundle;

import com.uc.platform.framework.service.ServiceProvider;

/**
 * What pages and controllers use of the framework: routing, services and events.
 */
public interface FrameworkApi extends ServiceProvider {

    void openPage(String path, Bundle bundle);

    void navigate(String path, Bundle bundle);

    void post(String event);

    void postWithData(String event, Bundle data);

    void postDelayed(String event, long delayMillis);

    Activity getCurrentActivity();
}
