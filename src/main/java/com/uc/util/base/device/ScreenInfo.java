package com.uc.util.base.device;

/**
 * Screen size in pixels and density, filled in by the application at start.
 */
public final class ScreenInfo {
    public static int width;
    public static int height;
    public static float density;

    private ScreenInfo() {
    }
}
