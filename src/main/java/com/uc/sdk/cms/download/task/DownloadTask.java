package com.uc.sdk.cms.download.task;

import java.io.File;

/** One file to fetch: url, target folder and file name. */
public final class DownloadTask {
    public final String url;
    public final String dir;
    public final String fileName;

    public DownloadTask(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public File target() {
        return new File(dir, fileName);
    }
}
