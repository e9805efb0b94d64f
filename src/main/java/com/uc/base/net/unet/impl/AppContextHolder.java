package com.uc.base.net.unet.impl;

import android.content.Context;

/**
 * The application context the network engine uses; set at start.
 */
public final class AppContextHolder {
    public static Context sContext;

    private AppContextHolder() {
    }
}
