/*
 * Reads a stored OAID from the "oaid" column of the first row of table_oaid through a helper bound
 * to the SdkCore context. There is one shared instance, created when Holder is first used, so the
 * SdkCore context must be set by then.
 */
package com.uc.sdk.oaid.storage;

import android.database.Cursor;

import com.uc.sdk.core.SdkCore;
import com.uc.sdk.oaid.DebugLog;

public final class OaidDatabase {
    final OaidDbHelper database = new OaidDbHelper(SdkCore.SingletonHolder.INSTANCE.mContext);

    private OaidDatabase() {
    }

    /**
     * Synchronized, so concurrent callers on the shared instance read one at a time; null is
     * returned for an empty table or any failure.
     */
    public final synchronized String getOAID() {
        String oaid = null;
        try {
            Cursor query = database.getReadableDatabase().query("table_oaid", new String[]{"_id", "oaid"}, null, null, null, null, null);
            if (query != null && query.moveToFirst()) {
                // Index 1 is "oaid" because the projection lists "_id" first.
                oaid = query.getString(1);
            }
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable closeError) {
                    DebugLog.logThrowable(closeError);
                }
            }
        } catch (Throwable error) {
            DebugLog.logError("getOAID", error);
        }
        return oaid;
    }

    public static final class Holder {
        public static final OaidDatabase INSTANCE = new OaidDatabase();
    }
}
