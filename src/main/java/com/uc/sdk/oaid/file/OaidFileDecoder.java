/*
 * Turns a stored OAID string into an OaidRecord, marked valid only when both a non-empty OAID and
 * a numeric timestamp were found.
 */
package com.uc.sdk.oaid.file;

import com.uc.sdk.oaid.DebugLog;
import com.uc.sdk.oaid.StringUtil;

public final class OaidFileDecoder {
    // Stored values have the form "<oaid>&&-&&<timestamp>".
    public static OaidRecord decode(String value) {
        OaidRecord record = new OaidRecord();
        if (StringUtil.isNotEmpty(value)) {
            String[] split = value.split("&&-&&");
            // Exactly two parts are needed: "abc&&-&&1700" gives oaid abc and timestamp 1700,
            // while "abc&&-&&" yields one part because split drops trailing empty strings.
            if (split != null && split.length == 2) {
                try {
                    value = split[0];
                    String timestampText = split[1];
                    if (StringUtil.isNotEmpty(value)) {
                        record.oaid = value;
                        // A non-numeric timestamp throws here after oaid was set, so the returned
                        // record keeps that oaid but stays invalid.
                        record.timestamp = Long.parseLong(timestampText);
                        record.isValid = true;
                        return record;
                    }
                } catch (Exception e) {
                    DebugLog.logError("OAIDFileDecoder decode", e);
                }
            }
        } else {
            record.isValid = false;
        }
        return record;
    }

}
