package com.uc.base.net.unet.impl;

/**
 * Engine task: tells the engine the app went to the foreground (the home screen is shown).
 */
public final class AppForegroundTask implements Runnable {
    final NativeSettings settings;

    public AppForegroundTask(NativeSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        settings.setStringSetting("app_background", "0");
    }
}
