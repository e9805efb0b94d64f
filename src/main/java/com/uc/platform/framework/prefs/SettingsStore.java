/*
 * Eagerly created singleton over the SharedPreferences file SpUtils returns for the name settings,
 * exposing a string setter.
 */
package com.uc.platform.framework.prefs;

import android.content.SharedPreferences;

import com.uc.platform.framework.util.SpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SettingsStore {

    private ArrayList<WeakReference<Object>> weakRefs;
    public SharedPreferences preferences;

    private SettingsStore() {
        weakRefs = new ArrayList<>();
        preferences = SpUtils.getPrefs("settings");
    }

    public static final class InstanceHolder {
        public static SettingsStore instance = new SettingsStore();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background without
     * reporting failure.
     */
    public final void setString(String key, String value) {
        preferences.edit()
                .putString(key, value)
                .apply();
    }
}
