/*
 * Owns the UploadWorker threads of one session and passes start, resume, pause and shutdown on to
 * each of them. All workers share the same pending-id queue, task registry, record store and OSS
 * client, so the worker count sets how many uploads can run at once.
 */
package com.uc.platform.upload.session;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.uc.platform.upload.model.RecordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public final class WorkerPool {
    private final ArrayList<UploadWorker> workers;

    public WorkerPool(Context context, String businessId, TaskRegistry registry,
                      LinkedBlockingQueue<String> pendingIds, int workerCount, RecordManager recordStore, OSS ossClient) {
        this.workers = new ArrayList<UploadWorker>();
        // A workerCount of 0 or less creates no workers, so every pool call then does nothing.
        // FileUploadSession always passes its queue capacity, which is at least 1.
        for (int i = 0; i < workerCount; i++) {
            this.workers.add(new UploadWorker(context, businessId, registry, pendingIds, recordStore, ossClient));
        }

    }

    /**
     * Workers begin inactive, so start() only launches threads that wait for resume(). A Thread
     * can be started only once, so a second call throws IllegalThreadStateException.
     */
    public final void start() {
        Iterator workerIterator = this.workers.iterator();

        while (workerIterator.hasNext()) {
            UploadWorker worker = (UploadWorker) workerIterator.next();
            worker.start();
        }

    }

    public final void resume() {
        Iterator workerIterator = this.workers.iterator();

        while (workerIterator.hasNext()) {
            UploadWorker worker = (UploadWorker) workerIterator.next();
            worker.resumeWork();
        }

    }

    public final void pause() {
        Iterator workerIterator = this.workers.iterator();

        while (workerIterator.hasNext()) {
            UploadWorker worker = (UploadWorker) workerIterator.next();
            worker.pause();
        }

    }

    /**
     * Sets stopped on each worker and interrupts it; a stopped worker's loop does not begin
     * another round.
     */
    public final void shutdown() {
        Iterator workerIterator = this.workers.iterator();

        while (workerIterator.hasNext()) {
            UploadWorker worker = (UploadWorker) workerIterator.next();
            worker.shutdown();
        }

    }
}
