/*
 * Processes one upload record while reporting progress through a listener, returning a boolean
 * outcome.
 */
package com.uc.platform.upload.callback;

import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.model.FileUploadRecord;

public interface RecordProcessor {

    boolean process(FileUploadRecord record, UploadUtils.ProgressListener progressListener)
        throws Exception;
}
