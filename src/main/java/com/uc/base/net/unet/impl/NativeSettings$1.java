package com.uc.base.net.unet.impl;

/**
 * Engine task: tells the engine the app went to the background (the home screen is gone).
 */
public final class NativeSettings$1 implements Runnable {
    final NativeSettings settings;

    public NativeSettings$1(NativeSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        settings.setStringSetting("app_background", "1");
    }
}
