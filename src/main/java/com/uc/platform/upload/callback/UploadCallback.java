/*
 * Declares the hooks an upload flow calls for a record: retry decisions, state changes, progress,
 * finish, error and failure notices, and overall counts. It also covers performing the upload
 * itself and deleting records, whose outcome arrives through ResultCallback.
 */
package com.uc.platform.upload.callback;

import com.uc.platform.upload.model.FileUploadRecord;

import java.util.List;

public interface UploadCallback {
    boolean shouldRetry(FileUploadRecord record, int errorCode, String message);

    void onStateChanged(FileUploadRecord record, FileUploadRecord.State state);

    /** Called when the record's running upload is cancelled and the record paused. */
    void onAdded(FileUploadRecord record);

    void onProgress(FileUploadRecord record, long uploadBytes, long totalBytes);

    void onFinished(FileUploadRecord record);

    void onError(FileUploadRecord record, int errorCode, String message);

    void onFail(FileUploadRecord record, int errorCode, String message);

    void onCountChanged(int uploadedCount, int totalCount);

    void upload(FileUploadRecord record) throws Exception;

    void deleteRecords(List<FileUploadRecord> records, ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean succeed, int errorCode, String message);
    }

}
