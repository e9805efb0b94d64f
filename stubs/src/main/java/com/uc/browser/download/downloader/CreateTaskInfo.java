// Stand-in for the UC downloader's task description (not served): url, target folder and file name,
// the expected size and what to do with a file already there.
package com.uc.browser.download.downloader;

public final class CreateTaskInfo {
    public enum ExistFileOperation {
        /** Keep the file and resume it. */
        REUSE,
        /** Delete it and download again. */
        OVERWRITE
    }

    public final String url;
    public final String dir;
    public final String fileName;
    public ExistFileOperation existFileOperation = ExistFileOperation.OVERWRITE;
    public long fileSize;

    public CreateTaskInfo(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }
}
