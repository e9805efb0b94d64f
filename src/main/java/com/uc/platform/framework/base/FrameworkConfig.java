package com.uc.platform.framework.base;

/**
 * Process-wide framework settings.
 */
public final class FrameworkConfig {
    /**
     * How the app was launched; LauncherActivity sets 1.
     */
    public static int launcherMode = 0;
}
