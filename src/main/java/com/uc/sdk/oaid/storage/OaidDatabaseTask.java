/*
 * Writes an OAID into table_oaid inside one non-exclusive transaction, keeping a single row that
 * each run replaces; any error is logged under "saveOAID" instead of thrown.
 */
package com.uc.sdk.oaid.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.oaid.DebugLog;

public final class OaidDatabaseTask implements Runnable {
    final OaidDatabase oaidDatabase;
    final String oaid;

    public OaidDatabaseTask(OaidDatabase oaidDatabase, String oaid) {
        this.oaidDatabase = oaidDatabase;
        this.oaid = oaid;
    }

    @Override
    public final void run() {
        SQLiteDatabase writableDatabase = oaidDatabase.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            // The fixed _id of 0 makes replace overwrite the one stored row rather than add
            // another row per save.
            contentValues.put("_id", Integer.valueOf(0));
            contentValues.put("oaid", oaid);
            writableDatabase.replace("table_oaid", null, contentValues);
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable error) {
            DebugLog.logError("saveOAID", error);
        } finally {
            // If an error skipped setTransactionSuccessful, ending here rolls the write back.
            writableDatabase.endTransaction();
        }
    }
}
