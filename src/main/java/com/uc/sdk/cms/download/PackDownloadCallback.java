/*
 * Adapts the worker's result for one pack to the caller's DownloadCallback: a completed task
 * becomes onSuccess with the stored resCode and item, and a failure passes its code and message
 * through unchanged.
 */
package com.uc.sdk.cms.download;

import com.uc.sdk.cms.download.task.DownloadTask;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/** Turns the worker's result for one pack into the item's DownloadCallback. */
public final class PackDownloadCallback {
    final Downloader downloader;
    final DownloadCallback callback;
    final String resCode;
    final CMSDataItem item;

    public PackDownloadCallback(Downloader downloader, DownloadCallback callback, String resCode, CMSDataItem item) {
        this.downloader = downloader;
        this.callback = callback;
        this.resCode = resCode;
        this.item = item;
    }

    /**
     * The task itself is not passed on, so the listener learns only which resCode and item
     * finished.
     */
    public void onComplete(DownloadTask task) {
        callback.onSuccess(resCode, item);
    }

    public void onFail(int code, String msg) {
        callback.onError(code, msg);
    }
}
