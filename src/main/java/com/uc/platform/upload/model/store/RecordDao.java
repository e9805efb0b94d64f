/*
 * Declares the storage operations for upload records: saving one or many, moving a session's
 * records from one state to another, filtering, counting and deleting by clause, by record id or
 * by session id, and looking up a single record by its id.
 */
package com.uc.platform.upload.model.store;

import com.uc.platform.upload.model.FileUploadRecord;

import java.util.List;

/**
 * 增删改查接口
 */
public interface RecordDao {

    boolean saveAll(List<FileUploadRecord> records);

    int updateState(String sessionId, FileUploadRecord.State state, FileUploadRecord.State newState);

    List<FileUploadRecord> query(String selection, String[] selectionArgs, String sortOrder, String limit);

    void deleteWhere(String where,String[] args);

    long count(String where,String[] args);

    boolean deleteByRecordId(String id);

    int deleteBySessionId(String id);

    FileUploadRecord findByRecordId(String id);

    boolean save(FileUploadRecord record);
}
