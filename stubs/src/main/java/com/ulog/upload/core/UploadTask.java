// Stand-in for the log-upload SDK's task contract (com.ulog.upload.core.UploadTask): uploads one file and answers
// a result code (200 = uploaded).
package com.ulog.upload.core;

import java.io.File;

public interface UploadTask {
    int uploadFile(File file);
}
