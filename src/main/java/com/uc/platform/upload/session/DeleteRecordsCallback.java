/*
 * Result callback that, once invoked, marks every record in its list Deleted, deletes each
 * record's stored session entry by its record id, and reports each record to the session's process
 * listener through onFail with code 0 and a null message.
 */
package com.uc.platform.upload.session;

import com.uc.platform.upload.callback.UploadCallback;
import com.uc.platform.upload.model.FileUploadRecord;

import java.util.Iterator;
import java.util.List;

public final class DeleteRecordsCallback implements UploadCallback.ResultCallback {
    final FileUploadSession session;
    final List records;

    public DeleteRecordsCallback(FileUploadSession session, List records) {
        this.session = session;
        this.records = records;
    }

    @Override
    public final void onResult(boolean success, int errorCode, String message) {
        // The success flag, error code and message are not read, so every record is handled the
        // same way whatever the outcome.
        Iterator recordIterator = this.records.iterator();

        while (recordIterator.hasNext()) {
            FileUploadRecord record = (FileUploadRecord) recordIterator.next();
            record.setState(FileUploadRecord.State.Deleted);
            this.session.recordStore.deleteSession(record.getRecordId());
            this.session.processListener.onFail(record, 0, null);
        }

    }
}
