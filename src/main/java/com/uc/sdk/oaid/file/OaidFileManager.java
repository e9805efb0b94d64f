/*
 * Stores the OAID in system settings and in external and internal files, and reads it back under a
 * process lock. saveOaid writes "oaid&&-&&millis" to all three stores. getOaid takes the value
 * chosen by readOaidFromStorage, decodes it with OaidFileDecoder, and returns its oaid only when
 * the record is valid, otherwise "". Reading also copies the chosen value into the stores that
 * disagree. Both public methods synchronize on the one Holder instance.
 */
package com.uc.sdk.oaid.file;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.core.SdkCore;
import com.uc.sdk.oaid.DebugLog;
import com.uc.sdk.oaid.ProcessLock;
import com.uc.sdk.oaid.StringUtil;

public final class OaidFileManager {

    private OaidFileManager() {
    }

    public final synchronized String getOaid() {
        String oAIDFromFile = readOaidFromStorage();
        if (StringUtil.isNotEmpty(oAIDFromFile)) {
            OaidRecord decode = OaidFileDecoder.decode(oAIDFromFile);
            // readOaidFromStorage does not validate the external or backup value, so this check is
            // what filters out a bad record.
            if (decode.isValid) {
                return decode.oaid;
            }
        }
        return "";
    }

    public final synchronized void saveOaid(String oaid) {
        String format;
        // An empty OAID writes nothing, so the stored value stays as it was.
        if (StringUtil.isNotEmpty(oaid)) {
            if (StringUtil.isEmpty(oaid)) {
                format = "";
            } else {
                // For example, "abc" saved at millis 1000 gives "abc&&-&&1000". The decoded
                // timestamp is what reading compares.
                format = oaid + "&&-&&" + System.currentTimeMillis();
            }
            Context context = SdkCore.SingletonHolder.INSTANCE.mContext;
            OaidStorage.writeSettingsOaid(context, format);
            OaidStorage.writeExternalOaid(format);
            OaidStorage.writeInternalOaid(format);
        }
    }

    // Reads the stored value from system settings, falling back to the external and internal
    // files and copying the chosen value back to the other stores.
    private static String readOaidFromStorage() {
        try {
            // The lock covers every read and repair step and is released in finally. Any Throwable
            // is logged and yields "".
            ProcessLock.acquire();
            Context context = SdkCore.SingletonHolder.INSTANCE.mContext;
            if (context != null) {
                String oaid = OaidStorage.readSettingsOaid(context);
                // A valid settings value wins outright and is copied over both files.
                if (!TextUtils.isEmpty(oaid) && OaidFileDecoder.decode(oaid).isValid) {
                    OaidStorage.writeInternalOaid(oaid);
                    OaidStorage.writeExternalOaid(oaid);
                    return oaid;
                }
                oaid = OaidStorage.readExternalOaid();
                String backupOaid = OaidStorage.readBackupOaid();
                OaidRecord decode = null;
                long backupTimestamp = 0L;
                long externalTimestamp;
                if (!TextUtils.isEmpty(oaid)) {
                    decode = OaidFileDecoder.decode(oaid);
                    externalTimestamp = decode.timestamp;
                } else {
                    externalTimestamp = 0L;
                }
                if (!TextUtils.isEmpty(backupOaid)) {
                    // When the backup equals the external value, decode stays the external record.
                    // In that case both timestamps are the same.
                    if (!backupOaid.equals(oaid)) {
                        decode = OaidFileDecoder.decode(backupOaid);
                    }
                    if (decode != null) {
                        backupTimestamp = decode.timestamp;
                    }
                }
                if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(backupOaid)) {
                    if (StringUtil.equals(oaid, backupOaid)) {
                        return oaid;
                    }
                    // With two different values: if external's stamp is lower (say 100 against
                    // 200), the external value is kept and copied to internal and settings.
                    // Otherwise the backup value is copied to external and settings and returned.
                    if (externalTimestamp < backupTimestamp) {
                        OaidStorage.writeInternalOaid(oaid);
                        OaidStorage.writeSettingsOaid(context, oaid);
                        return oaid;
                    }
                    OaidStorage.writeExternalOaid(backupOaid);
                    OaidStorage.writeSettingsOaid(context, backupOaid);
                } else {
                    // Only the external value exists, so it is copied to internal and settings.
                    if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(backupOaid)) {
                        OaidStorage.writeInternalOaid(oaid);
                        OaidStorage.writeSettingsOaid(context, oaid);
                        return oaid;
                    }
                    if (!TextUtils.isEmpty(oaid) || TextUtils.isEmpty(backupOaid)) {
                        return "";
                    }
                    OaidStorage.writeExternalOaid(backupOaid);
                    OaidStorage.writeSettingsOaid(context, backupOaid);
                }
                return backupOaid;
            }
            // Without an SdkCore context, no store is read.
            return "";
        } catch (Throwable error) {
            DebugLog.logError("getOAIDFromFile", error);
            return "";
        } finally {
            ProcessLock.release();
        }
    }

    public static final class Holder {
        public static final OaidFileManager INSTANCE = new OaidFileManager();
    }
}
