package com.uc.texture.settings;

/**
 * Debug switches of the texture and bitmap code; all off unless set.
 */
public final class AppSettings {
    public boolean debug = false;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final AppSettings INSTANCE = new AppSettings();
    }
}
