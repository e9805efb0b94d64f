/*
 * Declares what a splash source exposes: a numeric priority and its SplashData.
 */
package com.uc.platform.sample.base.splash.manager;

import com.uc.platform.sample.base.splash.model.SplashData;

public interface Prioritized {
    /**
     * 优先级
     */
    int getPriority();

    SplashData getSplashData();
}
