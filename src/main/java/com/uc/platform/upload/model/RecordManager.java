/*
 * Wraps the record store it creates from a context. It fills defaults on new records before saving
 * them together, and moves a session's records between states in bulk. Single updates are saved
 * only when their key fields are set, and parameterized queries are scoped to a session. Methods
 * that take a session id do nothing, or return 0 or an empty list, when the id is null or empty,
 * except addRecords.
 */
package com.uc.platform.upload.model;

import android.content.Context;
import android.text.TextUtils;

import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.model.store.RecordDao;
import com.uc.platform.upload.model.store.SqliteRecordDao;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Manages upload records kept in the record store.
 */
public final class RecordManager {
    public boolean descendingOrder = false;
    public RecordDao store;

    public RecordManager(final Context context, boolean descendingOrder) {
        store = new SqliteRecordDao(context);
        this.descendingOrder = descendingOrder;
    }

    /**
     * Overwrites each record's session id and keeps existing create times, content types and ids.
     * Missing ones are derived: the current time, the MIME type from the file name, and a random
     * UUID. Records already in Suspend or Pause keep that state; any other state, Uploaded
     * included, becomes Suspend when suspend is true and Queueing otherwise. All records are saved
     * in one saveAll call after the loop.
     */
    public final void addRecords(final String sessionId,
        final List<FileUploadRecord> records, boolean suspend) {
        for (FileUploadRecord record : records) {
            record.setSessionId(sessionId);
            if (record.getCreateTime() <= 0) {
                record.setCreateTime(System.currentTimeMillis());
            }
            if (TextUtils.isEmpty(record.getContentType())) {
                String fileName = new File(record.getFilePath()).getName();
                record.setContentType(UploadUtils.getMimeType(fileName));
            }
            if (TextUtils.isEmpty(record.getRecordId())) {
                record.setRecordId(UUID.randomUUID().toString());
            }
            if (record.getState() != FileUploadRecord.State.Suspend &&
                record.getState() != FileUploadRecord.State.Pause) {
                record.setState(suspend
                    ? FileUploadRecord.State.Suspend : FileUploadRecord.State.Queueing);
            }
        }
        store.saveAll(records);
    }

    /**
     * Moves the session's Uploading, Queueing and Suspend records to Pause and returns the sum of
     * the three updateState results. No other state is touched.
     */
    public final int countUnfinished(final String sessionId) {
        int rows = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            rows += store.updateState(sessionId, FileUploadRecord.State.Uploading,
                FileUploadRecord.State.Pause);
            rows += store.updateState(sessionId, FileUploadRecord.State.Queueing,
                FileUploadRecord.State.Pause);
            rows += store.updateState(sessionId, FileUploadRecord.State.Suspend,
                FileUploadRecord.State.Pause);
        }
        return rows;
    }

    /**
     * Moves the session's Suspend records to Queueing and returns what updateState reports.
     */
    public final int countWaiting(final String sessionId) {
        int rows = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            rows += store.updateState(sessionId, FileUploadRecord.State.Suspend,
                FileUploadRecord.State.Queueing);
        }
        return rows;
    }

    /**
     * A record missing its session id, record id or file path is skipped without saving.
     */
    public final void updateRecord(FileUploadRecord record) {
        if (record != null) {
            if (!TextUtils.isEmpty(record.getSessionId())
                && !TextUtils.isEmpty(record.getRecordId())
                && !TextUtils.isEmpty(record.getFilePath())) {
                store.save(record);
            }
        }
    }

    public final void deleteSession(final String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            store.deleteByRecordId(sessionId);
        }
    }

    public final FileUploadRecord getRecord(final String recordId) {
        return store.findByRecordId(recordId);
    }

    public final List<FileUploadRecord> findByMetaInfo(final String sessionId, final String metaInfo) {
        if (!TextUtils.isEmpty(sessionId)) {
            // Matches records whose stored meta text contains metaInfo anywhere, so a % or _
            // inside metaInfo acts as a LIKE wildcard.
            String[] args = {sessionId, "%" + metaInfo + "%"};
            String where = "session_id = ? AND record_meta_info LIKE ?";
            return store.query(where, args, null, null);

        }
        return Collections.emptyList();
    }

    public final List<FileUploadRecord> findByColumn(final String sessionId, final String column,
        final List<String> paramList) {
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(column)
            && paramList != null && paramList.size() > 0) {
            // The values fill slots 0 to n-1 and the session id takes the last slot, matching the
            // trailing placeholder. For column "state" and values a and b, the clause is "(state =
            // ? OR state = ?) AND session_id = ?" with args a, b, sessionId.
            String[] args = new String[paramList.size() + 1];
            args[paramList.size()] = sessionId;
            StringBuilder where = new StringBuilder();
            where.append("(");
            for (int i = 0; i < paramList.size(); i++) {
                args[i] = paramList.get(i);
                where.append(column).append(" = ?");
                if (i < paramList.size() - 1) {
                    where.append(" OR ");
                }
            }
            where.append(") AND session_id = ?");
            return store.query(where.toString(), args, null, null);
        }
        return Collections.emptyList();
    }
}
