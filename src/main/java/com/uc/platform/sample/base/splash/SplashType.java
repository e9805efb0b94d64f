package com.uc.platform.sample.base.splash;

/** What a splash shows: an image from resPath, or nothing but the frame. */
public enum SplashType {
    IMAGE,
    EMPTY
}
