/*
 * Thin wrappers around Android SharedPreferences, keyed by a store name. Each call fetches the
 * store through the context held by CmsEnvironment.EnvironmentHolder.INSTANCE. If anything throws,
 * reads fall back to the given default and writes are dropped; this includes a null context or a
 * stored value of a different type. The error is logged instead of reaching the caller.
 */
package com.uc.sdk.cms.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import com.uc.sdk.cms.env.CmsEnvironment;

public final class SpUtils {

    public static void putString(String spName, String key, String value) {
        try {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    commitEditor(editor);
                }
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
    }

    public static String getString(String spName, String key, String defaultValue) {
        String value = defaultValue;
        try {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                value = sp.getString(key, defaultValue);
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        return value;
    }


    public static long getLong(String spName, String key, long defaultValue) {
        long value = defaultValue;
        try {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                value = sp.getLong(key, defaultValue);
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        return value;
    }

    public static void putInt(String spName, String key, int value) {
        try {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    commitEditor(editor);
                }
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
    }

    public static int getInt(String spName, String key, int defaultValue) {
        int value = defaultValue;
        try {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                value = sp.getInt(key, defaultValue);
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        return value;
    }

    @SuppressLint({"ApplySharedPref", "ObsoleteSdkInt"})
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                editor.apply();
            } catch (Throwable throwable) {
                editor.commit();
            }
        } else {
            editor.commit();
        }
    }

    /**
     * MODE_PRIVATE limits the file to this app. Within a process, the same store name always
     * yields the same cached SharedPreferences instance.
     */
    public static SharedPreferences getPreferences(String spName) {
        return CmsEnvironment.EnvironmentHolder.INSTANCE.getContext().getSharedPreferences(spName, android.content.Context.MODE_PRIVATE);
    }
}
