package com.uc.base.net.unet.impl;

/**
 * Engine task: tells the engine the app went to the background (the home screen is gone).
 */
public final class AppBackgroundTask implements Runnable {
    final NativeSettings settings;

    public AppBackgroundTask(NativeSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        settings.setStringSetting("app_background", "1");
    }
}
