package com.uc.sdk.cms.download;

import com.uc.sdk.cms.download.worker.DownloadWorker;

/** Holds the worker that downloads image packs. */
public final class Downloader {
    public DownloadWorker worker;

    public static final class Holder {
        public static final Downloader INSTANCE = new Downloader();
    }

    private Downloader() {
    }
}
