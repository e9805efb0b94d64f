/*
 * Persists FileUploadRecord objects in the records table of the shared SQLite database. Each
 * public method takes the database from DatabaseHolder, does its work (writes inside a
 * transaction), and releases it in a finally block, so the reference count stays balanced even on
 * error. save and saveAll go through upsertRecord, which updates by record id or inserts when
 * nothing matched, while query and findByRecordId map cursor rows back into records. Errors raised
 * after the database is obtained are printed and turned into false, 0, null or the rows read so
 * far, instead of being thrown.
 */
package com.uc.platform.upload.model.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.platform.upload.model.FileUploadRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作封装
 */
public final class SqliteRecordDao implements RecordDao {

    /**
     * Passed to every acquire call, but the holder uses it only when it first builds its helper.
     */
    private final Context mContext;

    private static final String TABLE_NAME = "records";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_RECORD_ID = "record_id";
    private static final String FIELD_SESSION_ID = "session_id";
    private static final String FIELD_RECORD_STATE = "record_state";
    private static final String FIELD_FILE_PATH = "record_file_path";
    private static final String FIELD_META_INFO = "record_meta_info";
    private static final String FIELD_CREATE_TIME = "record_create_time";
    private static final String FIELD_STATE_UPDATE_TIME = "record_state_update_time";
    private static final String FIELD_FINISH_TIME = "record_finish_time";

    /**
     * Column projection for every read; rows are mapped by getColumnIndex, so the order here does
     * not matter.
     */
    private static final String[] ALL_FIELD = {FIELD_ID, FIELD_RECORD_ID, FIELD_SESSION_ID, FIELD_RECORD_STATE,
            FIELD_FILE_PATH, FIELD_META_INFO, FIELD_CREATE_TIME, FIELD_STATE_UPDATE_TIME, FIELD_FINISH_TIME};

    public SqliteRecordDao(Context context) {
        mContext = context;

    }

    /**
     * Must run inside the caller's transaction; any exception, including a failed insertOrThrow,
     * reaches the caller, which then rolls back.
     */
    private static void upsertRecord(SQLiteDatabase db, FileUploadRecord record) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CREATE_TIME, record.getCreateTime());
        values.put(FIELD_SESSION_ID, record.getSessionId());
        // A null state throws here, and the caller turns that into a failed save.
        values.put(FIELD_RECORD_STATE, record.getState().code());
        values.put(FIELD_FILE_PATH, record.getFilePath());
        JSONObject metaInfo = record.getMetaInfo();
        // With no meta info the column is left out, so an update keeps the stored value and an
        // insert leaves the column unset.
        if (null != metaInfo) {
            values.put(FIELD_META_INFO, metaInfo.toString());
        }
        // Stays 0 when the record id is empty or no row matched, and that selects the insert path
        // below.
        int ret = 0;
        // 根据recordId更新
        String recordId = record.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            Cursor cursor = null;
            try {
                // Reads the stored row only to compare states, so timestamps change only on a real
                // state change.
                cursor = queryRecords(db, FIELD_RECORD_ID + " = ?", new String[]{recordId}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // 更新记录表数据
                    if (record.getState() != FileUploadRecord.State.parseFrom(
                            cursor.getInt(cursor.getColumnIndex(FIELD_RECORD_STATE)))) {
                        // For example, a stored state code that parses to something other than
                        // Uploaded, saved now as Uploaded, sets both the state-update time and the
                        // finish time, and the record object gets the same finish time.
                        values.put(FIELD_STATE_UPDATE_TIME, System.currentTimeMillis());
                        if (record.getState() == FileUploadRecord.State.Uploaded) {
                            long finishTime = System.currentTimeMillis();
                            values.put(FIELD_FINISH_TIME, finishTime);
                            record.setFinishTime(finishTime);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs even when the lookup above failed; in that case the values simply carry no new
            // timestamps.
            ret = db.update(TABLE_NAME, values, FIELD_RECORD_ID + " = ?", new String[]{recordId});
        }
        // 不存在更新 ，直接插入
        if (0 == ret) {
            // An inserted record always gets a finish time when it is already Uploaded, because
            // there is no stored state to compare against.
            if (record.getState() == FileUploadRecord.State.Uploaded) {
                long finishTime = System.currentTimeMillis();
                values.put(FIELD_FINISH_TIME, finishTime);
                record.setFinishTime(finishTime);
            }
            // The record id is written only on insert; updates match on it and never change it.
            values.put(FIELD_RECORD_ID, record.getRecordId());
            db.insertOrThrow(TABLE_NAME, null, values);
        }
    }

    /**
     * 保存记录
     * @param record 记录
     * @return 保存结果
     */
    @Override
    public boolean save(FileUploadRecord record) {
        // Acquired before the try, so the finally can release it on both success and failure.
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        db.beginTransaction();
        try {
            upsertRecord(db, record);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally still runs: endTransaction without setTransactionSuccessful rolls the
            // write back, and the database is released.
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return true;
    }

    /**
     * 批量保存记录
     * @param records 记录列表
     * @return 保存结果
     */
    @Override
    public boolean saveAll(List<FileUploadRecord> records) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        // One transaction covers the whole list, so a failure on any record also undoes the
        // records saved before it. An empty list commits nothing and returns true, while a null
        // list fails inside the try and returns false.
        db.beginTransaction();
        try {
            for (FileUploadRecord record : records) {
                upsertRecord(db, record);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return true;
    }

    /**
     * 更新任务下所有记录的状态
     * @param sessionId sessionID
     * @param curState 当前状态
     * @param newState 新状态
     */
    @Override
    public int updateState(String sessionId, FileUploadRecord.State curState, FileUploadRecord.State newState) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        db.beginTransaction();
        int rowCount = 0;
        try {
            ContentValues values = new ContentValues();
            // Every matched row gets the new state code even when curState equals newState.
            values.put(FIELD_RECORD_STATE, newState.code());
            // 更新记录表数据
            if (curState != newState) {
                values.put(FIELD_STATE_UPDATE_TIME, System.currentTimeMillis());
                if (newState == FileUploadRecord.State.Uploaded) {
                    values.put(FIELD_FINISH_TIME, System.currentTimeMillis());
                }
            }
            // Only rows of this session that are still in curState are moved. For example, three
            // rows in the session with two of them in curState gives a rowCount of 2.
            rowCount = db.update(TABLE_NAME, values, FIELD_SESSION_ID + " = ? AND " +
                            FIELD_RECORD_STATE + " = ?",
                    new String[]{sessionId, String.valueOf(curState.code())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // rowCount keeps its earlier value, 0 if the update did not complete, and nothing is
            // committed.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return rowCount;
    }

    /**
     * 删除单条记录
     * @param id 记录ID
     */
    @Override
    public boolean deleteByRecordId(String id) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        db.beginTransaction();
        try {
            // Deleting nothing still commits and returns true; only an exception gives false.
            db.delete(TABLE_NAME, FIELD_RECORD_ID + " = ?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return true;
    }

    @Override
    public void deleteWhere(String where, String[] args) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        db.beginTransaction();
        try {
            // A null where clause deletes every row in the table. Failures are only printed, so
            // the caller cannot tell whether rows were removed.
            db.delete(TABLE_NAME, where, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
    }

    /**
     * 根据每个任务id删除
     * @param sessionId 任务ID
     */
    @Override
    public int deleteBySessionId(String sessionId) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        db.beginTransaction();
        int rowCount = 0;
        try {
            // Returns the number of deleted rows, or 0 when the delete fails.
            rowCount = db.delete(TABLE_NAME, FIELD_SESSION_ID + " = ?", new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return rowCount;
    }

    /**
     * 查询record
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param sortOrder 排序Mode
     * @return 查询结果 中游标
     * @throws Exception
     */
    private static Cursor queryRecords(SQLiteDatabase db, String selection, String[] selectionArgs, String groupBy,
                                       String having, String sortOrder, String limit) throws Exception {
        // Every read uses this helper with the full ALL_FIELD projection; the given filter, order
        // and limit are passed on, and no grouping is applied.
        return db.query(TABLE_NAME, ALL_FIELD, selection, selectionArgs, null, null, sortOrder, limit);
    }

    /**
     * 根据recordID查询
     * @param recordId
     * @return 资源记录
     */
    @Override
    public FileUploadRecord findByRecordId(String recordId) {
        // Read-only, so no transaction is opened; the cursor is closed before the database is
        // released.
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        Cursor cursor = null;
        try {
            cursor = queryRecords(db, FIELD_RECORD_ID + " = ?", new String[]{recordId}, null, null, null, null);
            FileUploadRecord record = null;
            // Only the first matching row is mapped, and the state-update time is not read back
            // into the record.
            if (cursor.moveToFirst()) {
                record = new FileUploadRecord();
                record.setRecordId(cursor.getString(cursor.getColumnIndex(FIELD_RECORD_ID)));
                record.setSessionId(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_ID)));
                record.setState(
                        FileUploadRecord.State.parseFrom(cursor.getInt(cursor.getColumnIndex(FIELD_RECORD_STATE))));
                record.setFilePath(cursor.getString(cursor.getColumnIndex(FIELD_FILE_PATH)));
                String metaInfo = cursor.getString(cursor.getColumnIndex(FIELD_META_INFO));
                if (!TextUtils.isEmpty(metaInfo)) {
                    try {
                        // Meta info that fails to parse is dropped, and the record is still
                        // returned without it.
                        record.setMetaInfo(new JSONObject(metaInfo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                record.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
                record.setFinishTime(cursor.getLong(cursor.getColumnIndex(FIELD_FINISH_TIME)));
            }
            // The finally block runs before this value reaches the caller, so the cursor is
            // already closed and the database released. The result is null when no row matched.
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return null;
    }

    /**
     * 根据条件查询
     * @param where
     * @param selectionArgs
     * @param orderBy
     * @param limit 将分页偏移量和限制作为 LIMIT 子句的一部分
     * @return
     */
    @Override
    public List<FileUploadRecord> query(String where, String[] selectionArgs, String orderBy, String limit) {
        // Created before the try so that, on an error partway through the cursor, the records
        // mapped so far are still returned.
        final ArrayList<FileUploadRecord> records = new ArrayList<>();
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        Cursor cursor = null;
        try {
            // A null where clause reads all rows, and limit is passed through as the SQL LIMIT
            // text.
            cursor = queryRecords(db, where, selectionArgs, null, null, orderBy, limit);
            // An empty result skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId(cursor.getString(cursor.getColumnIndex(FIELD_RECORD_ID)));
                    record.setSessionId(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_ID)));
                    record.setState(
                            FileUploadRecord.State.parseFrom(cursor.getInt(cursor.getColumnIndex(FIELD_RECORD_STATE))));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex(FIELD_FILE_PATH)));
                    String metaInfo = cursor.getString(cursor.getColumnIndex(FIELD_META_INFO));
                    if (!TextUtils.isEmpty(metaInfo)) {
                        try {
                            record.setMetaInfo(new JSONObject(metaInfo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    record.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
                    record.setFinishTime(cursor.getLong(cursor.getColumnIndex(FIELD_FINISH_TIME)));
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DatabaseHolder.InstanceHolder.instance.release();
        }
        return records;
    }

    @Override
    public long count(String where,String[] args) {
        final SQLiteDatabase db = DatabaseHolder.InstanceHolder.instance.acquire(mContext);
        try {
            // DatabaseUtils.queryNumEntries counts the rows that match where and args, or every
            // row when where is empty. The finally still releases the database before the count is
            // returned.
            return DatabaseUtils.queryNumEntries(db, TABLE_NAME,where,args);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DatabaseHolder.InstanceHolder.instance.release();
        }
        // Reached only after an exception, so 0 means either no rows or a failed count.
        return 0;

    }
}
