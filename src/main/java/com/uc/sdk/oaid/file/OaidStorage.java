/*
 * Persists an OAID string in three places: a file in a hidden folder under the app's internal
 * files directory, a file under a hidden folder on shared external storage, and a Settings.System
 * entry, all named by the same key. Every method catches failures and logs them, so reads answer
 * null and writes do nothing. The internal and external paths are resolved from the SdkCore
 * singleton's context, which must be set before these methods run. Resolving a path also creates
 * its directory, so even a read can leave an empty folder behind.
 */
package com.uc.sdk.oaid.file;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.uc.sdk.core.SdkCore;
import com.uc.sdk.permission.PermissionChecker;
import com.uc.sdk.oaid.DebugLog;
import com.uc.sdk.oaid.FileUtils;
import com.uc.sdk.oaid.StringUtil;
import com.uc.sdk.oaid.VersionUtils;

import java.io.File;

public final class OaidStorage {
    /**
     * Relative folder under the external storage root, e.g. ".OAIDSystemConfig/Global" when the
     * separator is "/".
     */
    private static final String CONFIG_DIR_NAME;
 
    static {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(".OAIDSystemConfig").append(File.separator).append("Global");
        CONFIG_DIR_NAME = stringBuilder.toString();
    }

    /**
     * Reads the internal file; any exception while reading is logged and reported as null.
     */
    public static String readBackupOaid() {
        try {
            return FileUtils.readFile(getInternalOaidPath());
        } catch (Exception e) {
            DebugLog.logThrowable(e);
            return null;
        }
    }

    /**
     * Catches Throwable rather than Exception, so errors thrown while saving are swallowed too.
     */
    public static void writeInternalOaid(String value) {
        try {
            FileUtils.saveFile(getInternalOaidPath(), value);
        } catch (Throwable error) {
            DebugLog.logThrowable(error);
        }
    }


    /**
     * Returns null without touching storage when the external path is empty, which happens when
     * the write-external-storage permission is missing.
     */
    public static String readExternalOaid() {
        try {
            String externalOaidPath = getExternalOaidPath();
            if (!TextUtils.isEmpty(externalOaidPath)) {
                return FileUtils.readFile(externalOaidPath);
            }
            return null;
        } catch (Exception e) {
            DebugLog.logThrowable(e);
            return null;
        }
    }

    public static void writeExternalOaid(String value) {
        try {
            String externalOaidPath = getExternalOaidPath();
            if (!TextUtils.isEmpty(externalOaidPath)) {
                FileUtils.saveFile(externalOaidPath, value);
            }
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }


    public static void writeSettingsOaid(Context context, String value) {
        try {
            // isBelowMarshmallow is tested first so that canWrite, which exists only from API 23,
            // is never reached on older devices; the value is written only when it differs from
            // what the setting already holds.
            if ((VersionUtils.isBelowMarshmallow().booleanValue() || Settings.System.canWrite(context)) && !StringUtil.equals(value, Settings.System.getString(context.getContentResolver(), "5cb0fcbd79dbfd3f"))) {
                Settings.System.putString(context.getContentResolver(), "5cb0fcbd79dbfd3f", value);
            }
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }

    }

    public static String readSettingsOaid(Context context) {
        String value = null;
        try {
            // Uses the same permission gate as the write, so on API 23+ without write-settings
            // permission this returns null even if a value is stored.
            if (VersionUtils.isBelowMarshmallow().booleanValue() || Settings.System.canWrite(context)) {
                value = Settings.System.getString(context.getContentResolver(), "5cb0fcbd79dbfd3f");
            }
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
        return value;
    }

    private static String getExternalOaidPath() {
        // The permission is checked against the SdkCore context; without it the caller gets null
        // and skips external storage.
        if (PermissionChecker.hasPermission(SdkCore.SingletonHolder.INSTANCE.mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getExternalDir()).append(File.separator).append("5cb0fcbd79dbfd3f");
            return stringBuilder.toString();
        }
        return null;
    }

    private static String getExternalDir() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(CONFIG_DIR_NAME);
        String dir = stringBuilder.toString();
        // Creating the directory here means every path lookup, including one made only to read,
        // ensures the folder exists.
        FileUtils.createDirectory(dir);
        return dir;
    }

    /**
     * Yields "<filesDir>/.<key>/<key>": the file shares its name with its dot-prefixed parent
     * directory.
     */
    private static String getInternalOaidPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getInternalDir(SdkCore.SingletonHolder.INSTANCE.mContext)).append(File.separator).append("5cb0fcbd79dbfd3f");
        return stringBuilder.toString();
    }

    /**
     * Public, and creates "<filesDir>/.<key>" on each call before returning its absolute path.
     */
    public static String getInternalDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getFilesDir().getAbsolutePath()).append(File.separator).append(".").append("5cb0fcbd79dbfd3f");
        String dir = stringBuilder.toString();
        FileUtils.createDirectory(dir);
        return dir;
    }
}
