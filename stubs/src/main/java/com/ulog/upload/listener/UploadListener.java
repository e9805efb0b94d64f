// Stand-in for the log-upload SDK's listener (com.ulog.upload.listener.UploadListener).
package com.ulog.upload.listener;

import java.io.File;

public interface UploadListener {
    void onUploadFailed(File file, String process, String triggerId, int code);

    void onUploadFinished(String process, String triggerId);

    void onUploadStart(String process, String triggerId);

    void onUploadSuccess(File file, String process, String triggerId);

    void onFileNotFound(String process, String triggerId);
}
