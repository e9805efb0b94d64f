// Stand-in for the log-upload SDK's manager (com.logupload.core.LogUploadManager): hands out the installed uploader.
package com.logupload.core;

import com.ulog.upload.LogUploader;

public final class LogUploadManager {
    private static final LogUploadManager INSTANCE = new LogUploadManager();
    public LogUploader uploader;

    public static LogUploadManager getInstance() {
        INSTANCE.uploader = LogUploader.getInstance();
        return INSTANCE;
    }
}
