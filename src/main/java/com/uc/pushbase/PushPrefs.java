/*
 * Keeps an on/off flag per push token in one SharedPreferences file, reached through the static
 * mContext. disable writes false under the given token, and isEnabled reads it back, treating a
 * missing key, missing preferences or any error as enabled.
 */
package com.uc.pushbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class PushPrefs {
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    private static final String PREFS_NAME = "742099427c9ece241c1c25156affc4c8";

    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            // apply writes in the background; if it throws, commit is tried instead as a
            // synchronous write.
            editor.apply();
        } catch (Throwable ignored) {
            editor.commit();
        }
    }


    public static void disable(String oldPushToken) {
        putFlag(mContext, PREFS_NAME, oldPushToken, false);
    }


    public static boolean isEnabled(String ourMessageToken) {
        return getFlag(mContext, PREFS_NAME, ourMessageToken, true);
    }

    private static void putFlag(Context context, String sharedPrefs, String tokenKey, boolean flag) {
        try {
            SharedPreferences prefs = com.alibaba.android.a.b_2.l(context, sharedPrefs);
            // With no preferences to write to, nothing is stored and the token stays enabled.
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (editor == null) {
                return;
            }
            editor.putBoolean(tokenKey, false);
            commitEditor(editor);
        } catch (Throwable ignored) {
        }
    }

    private static boolean getFlag(Context context, String sharedPrefs, String tokenKey, boolean flag) {
        try {
            SharedPreferences prefs = com.alibaba.android.a.b_2.l(context, sharedPrefs);
            if (prefs == null) {
                return true;
            }
            // A token that was never disabled has no key, so the default true is returned.
            return prefs.getBoolean(tokenKey, true);
        } catch (Throwable ignored) {
        }
        return true;
    }
}
