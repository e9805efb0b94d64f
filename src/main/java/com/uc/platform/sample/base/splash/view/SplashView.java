package com.uc.platform.sample.base.splash.view;

import android.widget.FrameLayout;

/** A splash screen body: load() fills it and starts its countdown, attach() puts it on screen. */
public interface SplashView {
    void load();

    void attach(FrameLayout container);
}
