/*
 * Opens the SQLite file oaid.db at schema version 1 and creates its table the first time the file
 * is opened.
 */
package com.uc.sdk.oaid.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The OAID database: one table, table_oaid(_id, oaid). */
final class OaidDbHelper extends SQLiteOpenHelper {
    OaidDbHelper(Context context) {
        super(context, "oaid.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_oaid (_id INTEGER PRIMARY KEY, oaid TEXT)");
    }

    /**
     * Empty, so a higher version passed to super leaves the old table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
