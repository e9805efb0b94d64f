package com.uc.platform.sample.base.splash;

/** HALF: the content above a logo bar; FULL: the content over the whole screen. */
public enum SplashStyle {
    HALF,
    FULL
}
