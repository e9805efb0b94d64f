/*
 * Opens upload_records.db at schema version 1 and creates the records table on the first open.
 * record_id and session_id are text columns next to an auto-increment row id. State and all three
 * times are stored as integers.
 */
package com.uc.platform.upload.model.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the upload records table read and written by SqliteRecordDao.
 */
final class RecordDbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "upload_records.db";

    RecordDbHelper(Context context) {
        // A null cursor factory means the default one. Raising the version number makes existing
        // installs go through onUpgrade instead of onCreate.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement do nothing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS records ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "record_id TEXT, "
                + "session_id TEXT, "
                + "record_state INTEGER, "
                + "record_file_path TEXT, "
                + "record_meta_info TEXT, "
                + "record_create_time INTEGER, "
                + "record_state_update_time INTEGER, "
                + "record_finish_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
