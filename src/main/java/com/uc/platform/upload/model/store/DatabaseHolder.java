/*
 * Shares one writable SQLite database among callers by reference counting: acquire opens it
 * through RecordDbHelper when the count goes from 0 to 1, and release closes it when the count
 * drops back to 0. Each acquire must be paired with one release, and the single instance is
 * reached through InstanceHolder.
 */
package com.uc.platform.upload.model.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库引用计数持有者，计数归零时关闭数据库
 */
final class DatabaseHolder {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    private DatabaseHolder() {
        openCount = new AtomicInteger();
    }
    private AtomicInteger openCount;

    final synchronized SQLiteDatabase acquire(Context context) {
        if (null == helper) {
            // Built once, so only the context from the first call is kept.
            helper = new RecordDbHelper(context);
        }
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    final synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    // Initialize instances on-demand.
    static final class InstanceHolder {
        static final DatabaseHolder instance = new DatabaseHolder();
    }
}
