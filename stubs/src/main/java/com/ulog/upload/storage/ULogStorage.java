// Stand-in for the log-upload SDK's storage (com.ulog.upload.storage.ULogStorage): values staged and committed to
// the SharedPreferences file "ulog_storage".
package com.ulog.upload.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class ULogStorage {
    private static SharedPreferences sPrefs;
    private static SharedPreferences.Editor sEditor;

    private ULogStorage() {
    }

    public static synchronized void init(Context context) {
        sPrefs = context.getSharedPreferences("ulog_storage", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editor() {
        if (sEditor == null) {
            sEditor = sPrefs.edit();
        }
        return sEditor;
    }

    public static synchronized void setIntValue(String key, int value) {
        editor().putInt(key, value);
    }

    public static synchronized void setLongValue(String key, long value) {
        editor().putLong(key, value);
    }

    public static synchronized int getIntValue(String key, int def) {
        return sPrefs.getInt(key, def);
    }

    public static synchronized long getLongValue(String key, long def) {
        return sPrefs.getLong(key, def);
    }

    public static synchronized void commit() {
        if (sEditor != null) {
            sEditor.commit();
            sEditor = null;
        }
    }
}
