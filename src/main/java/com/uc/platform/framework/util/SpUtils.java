/*
 * Static helpers that read and write single values in named SharedPreferences stores obtained from
 * the tracked Application. Every getter and putter goes through getPrefs and wraps the whole call
 * in a catch-all, so a failure only prints a stack trace: getters then return the caller's
 * default, and putters write nothing. The getters and putLong take the store name as a parameter,
 * while putString, putBoolean and putInt always write to one fixed store. Every write finishes
 * through applyEditor.
 */
package com.uc.platform.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;

public final class SpUtils {
    public static Context mContext;

    public static String getString(String name, String key, String defValue) {
        String ret = defValue;
        try {
            SharedPreferences prefs = getPrefs(name);
            if (null != prefs) {
                ret = prefs.getString(key, defValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        boolean ret = defValue;
        try {
            SharedPreferences prefs = getPrefs(name);
            if (null != prefs) {
                // ret still holds defValue at this point, so this behaves like the other getters.
                ret = prefs.getBoolean(key, ret);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void putLong(String name, String key, long value) {
        try {
            SharedPreferences prefs = getPrefs(name);
            if (null != prefs) {
                SharedPreferences.Editor editor = prefs.edit();
                if (null != editor) {
                    editor.putLong(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long getLong(String name, String key, long defValue) {
        long ret = defValue;
        try {
            SharedPreferences prefs = getPrefs(name);
            if (null != prefs) {
                ret = prefs.getLong(key, defValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getInt(String name, String key, int defValue) {
        int ret = defValue;
        try {
            SharedPreferences prefs = getPrefs(name);
            if (null != prefs) {
                ret = prefs.getInt(key, defValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Saves with apply() on API 9 and above, falling back to a synchronous commit() if apply
     * throws or on older platforms. A null editor is ignored.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (null == editor) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 9) {
            try {
                editor.apply();
            } catch (Throwable e) {
                e.printStackTrace();
                editor.commit();
            }
        } else {
            editor.commit();
        }
    }

    /**
     * Relies on the Application held by ActivityTracker's singleton. If that field is null, this
     * throws instead of returning null, and the exception is absorbed by each caller's catch
     * rather than by their null checks.
     */
    public static SharedPreferences getPrefs(String name) {
        Context context = ActivityTracker.InstanceHolder.instance.mApplication;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * This writes to a fixed store, so reading the value back needs getString called with that
     * same store name.
     */
    public static void putString(String key, String value) {
        try {
            SharedPreferences prefs = getPrefs("9664302A405DA1820E68DD54BE1E9868");
            if (null != prefs) {
                SharedPreferences.Editor editor = prefs.edit();
                if (null != editor) {
                    editor.putString(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs("9664302A405DA1820E68DD54BE1E9868");
            if (null != prefs) {
                SharedPreferences.Editor editor = prefs.edit();
                if (null != editor) {
                    editor.putBoolean(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences prefs = getPrefs("9664302A405DA1820E68DD54BE1E9868");
            if (null != prefs) {
                SharedPreferences.Editor editor = prefs.edit();
                if (null != editor) {
                    editor.putInt(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
