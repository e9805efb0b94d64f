/*
 * Fetches a DownloadTask's url over HTTP on one background thread and stores the body at the
 * task's target path, reporting each result to a PackDownloadCallback. Because submit only queues
 * work on a single-thread executor, downloads run one at a time in submission order. download
 * writes the whole body to a temp file first and then renames it over the target, so a failed
 * write does not touch the target.
 */
package com.uc.sdk.cms.download.worker;

import com.uc.platform.base.service.net.HttpException;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.sdk.cms.download.PackDownloadCallback;
import com.uc.sdk.cms.download.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads packs one after another: GET into a temp file, renamed when complete. */
public final class DownloadWorker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(final DownloadTask task, final PackDownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, callback);
            }
        });
    }

    /**
     * Failure codes are -2 when the request errored or returned no body, the HTTP status itself
     * when it is not 200 (e.g. 404), and -3 when writing or renaming fails. onComplete is called
     * only after the rename succeeds.
     */
    static void download(DownloadTask task, PackDownloadCallback callback) {
        HttpResponse response = new HttpRequest.Builder().url(task.url).requestBuilder().build().execute();
        if (response.error() != HttpException.OK || response.responseBody() == null) {
            callback.onFail(-2, "download fail: " + response.error());
            return;
        }
        if (response.statusCode() != 200) {
            callback.onFail(response.statusCode(), "download http status " + response.statusCode());
            return;
        }
        File target = task.target();
        // The temp file sits beside the target, e.g. pack.zip becomes pack.zip.tmp, so the rename
        // stays within one folder.
        File tmp = new File(task.dir, task.fileName + ".tmp");
        try {
            new File(task.dir).mkdirs();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(response.responseBody().data());
            } finally {
                out.close();
            }
            // How File.renameTo treats an existing destination depends on the platform, so the old
            // file is deleted first.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                callback.onFail(-3, "rename fail: " + target);
                return;
            }
        } catch (Exception e) {
            // Removes any partly written temp file before the failure is reported.
            tmp.delete();
            callback.onFail(-3, "write fail: " + e.getMessage());
            return;
        }
        callback.onComplete(task);
    }
}
