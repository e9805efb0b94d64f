/*
 * Consumer thread of a session: it takes record ids from the shared queue, re-reads each record
 * and uploads it only if it is still Queueing, one multipart OSS upload at a time. The record is
 * persisted as Uploading first, and the task is registered in TaskRegistry under its record id
 * while the worker blocks on it. The request callback sets the final state: Uploaded in onStart,
 * Queueing again when the listener asks for a retry, Suspend when the network is gone, otherwise
 * Fail. Several workers share one queue, record store, registry and OSS client.
 */
package com.uc.platform.upload.session;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.callback.ProviderRegistry;
import com.uc.platform.upload.callback.RecordProcessor;
import com.uc.platform.upload.callback.UploadCallback;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.model.RecordManager;
import com.uc.platform.upload.oss.OssResultCopy;
import com.uc.platform.upload.oss.OssUploadTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传的worker线程，一直阻塞从队列取出 已预加载的记录，然后执行上传任务
 */
public final class UploadWorker extends Thread {
    private final Context context;
    private final LinkedBlockingQueue<String> pendingIds; 
    private final RecordManager recordStore;
    private final TaskRegistry taskRegistry;
    /**
     * Starts false, so the thread waits until resumeWork(). pause() clears it and interrupts a
     * wait or a blocking take().
     */
    private volatile boolean active = false;
    private volatile boolean stopped = false;
    private final OSS ossClient;
    private final String bizId;

    public UploadWorker(Context context, String businessId, TaskRegistry registry, LinkedBlockingQueue<String> pendingIds, RecordManager recordStore, OSS ossClient) {
        this.context = context;
        this.bizId = businessId;
        this.taskRegistry = registry;
        this.pendingIds = pendingIds;
        this.recordStore = recordStore;
        this.ossClient = ossClient;
    }

    public final void resumeWork() {
        this.active = true;
        synchronized (this) {
            this.notifyAll();
        }
    }

    public final void pause() {
        this.active = false;
        this.interrupt();
    }

    public final void shutdown() {
        this.active = false;
        this.stopped = true;
        this.interrupt();
    }

    @Override
    public final void run() {
        while (!this.stopped) {
            if (!this.active) {
                try {
                    synchronized (this) {
                        // Re-checked under the lock, which notifyAll also needs, so a resumeWork()
                        // between the first check and wait() is not missed.
                        if (!this.active) {
                            this.wait();
                        }
                    }
                } catch (InterruptedException waitInterrupted) { //被使用中断，无需存储
                    waitInterrupted.printStackTrace();
                    continue;
                }
            }
            try {
                // Blocks until the feeder supplies an id. An interrupt from pause or shutdown
                // lands in the catch at the bottom, and the loop then re-checks the flags.
                String recordId = this.pendingIds.take();
                // 上传前，做最后一次判断
                FileUploadRecord record = this.recordStore.getRecord(recordId);
                // A missing record, or one whose state has already moved on (for example Suspend,
                // or Uploading from a duplicate id), is dropped without an upload.
                if (record != null && record.getState() == FileUploadRecord.State.Queueing) {
                    // Persisted before the upload starts, so the feeder's Queueing query no longer
                    // returns it. A row left in Uploading is requeued by the feeder when its
                    // thread next starts.
                    record.setState(FileUploadRecord.State.Uploading);
                    this.recordStore.updateRecord(record);
                    // Providers are looked up by business id for every upload, so a provider
                    // registered later is used for the next record.
                    RecordProcessor recordProcessor = (RecordProcessor) ProviderRegistry.getProviderValue(this.bizId, "initialize");
                    UploadCallback uploadCallback = (UploadCallback) ProviderRegistry.getProviderValue(this.bizId, "process");
                    OssUploadTask uploadTask = new OssUploadTask(this.context, this.recordStore, record, recordProcessor, uploadCallback);
                    OSSAsyncTask<OssResultCopy> uploadRequest = this.ossClient.asyncMultipartUpload(uploadTask, new RequestCallback() {
                        @Override
                        public final void onStart(OSSRequest basicRequest) {
                            OssUploadTask task = (OssUploadTask) basicRequest;
                            // Marks the record Uploaded, notifies the listener through onFinished,
                            // then persists the record.
                            task.uploadRecord.setState(FileUploadRecord.State.Uploaded);
                            if (task.listener != null) {
                                task.listener.onFinished(task.uploadRecord);
                            }
                            task.store.updateRecord(task.uploadRecord);
                        }

                        @Override
                        public final void onFailure(OSSRequest basicRequest, ClientException clientException, ServiceException serviceException) {
                            // Builds the error detail. For a service error it is "code-requestId"
                            // (code E1 with request R9 gives "E1-R9"), the code alone when there
                            // is no request id, or the message when the code is empty. For a
                            // client error it is that error's message. The status stays 0 unless a
                            // service error supplies one.
                            int errorStatus = 0;
                            String errorDetail = "";

                            if (serviceException != null) {
                                errorStatus = serviceException.getStatusCode();
                                if (!TextUtils.isEmpty(serviceException.getErrorCode())) {
                                    errorDetail = serviceException.getErrorCode();
                                    if (!TextUtils.isEmpty(serviceException.getRequestId())) {
                                        errorDetail = errorDetail + "-" + serviceException.getRequestId();
                                    }
                                } else {
                                    errorDetail = serviceException.getMessage();
                                }
                            } else if (clientException != null) {
                                errorDetail = clientException.getMessage();
                            }

                            OssUploadTask task = (OssUploadTask) basicRequest;
                            // A retry happens only when a listener exists and asks for it. The
                            // record then goes back to Queueing in the store, so the feeder queues
                            // it again.
                            boolean shouldRetry = task.listener != null && task.listener.shouldRetry(task.uploadRecord, errorStatus, errorDetail);
                            if (shouldRetry) {
                                task.uploadRecord.setState(FileUploadRecord.State.Queueing);
                                task.listener.onStateChanged(task.uploadRecord, null);
                                task.store.updateRecord(task.uploadRecord);
                            }

                            // If task.stopped is set, both the Suspend and the Fail handling are
                            // skipped.
                            if (!shouldRetry && !task.stopped) {
                                if (!UploadUtils.isNetworkConnected(task.context)) {
                                    task.uploadRecord.setState(FileUploadRecord.State.Suspend);
                                    if (task.listener != null) {
                                        task.listener.onStateChanged(task.uploadRecord, null);
                                    }

                                    // Returns before updateRecord, so Suspend is set on the
                                    // in-memory record and reported to the listener but not
                                    // written to the store here.
                                    return;
                                }

                                // Any other failure that is not retried ends as Fail, reported
                                // with the status and detail and then persisted.
                                task.uploadRecord.setState(FileUploadRecord.State.Fail);
                                if (task.listener != null) {
                                    task.listener.onError(task.uploadRecord, errorStatus, errorDetail);
                                }

                                task.store.updateRecord(task.uploadRecord);
                            }

                        }
                    });
                    String uploadRecordId = record.getRecordId();
                    // 在真正执行上传前 先存入，以便可被取消
                    this.taskRegistry.runningTasks.put(uploadRecordId, uploadRequest);
                    // Blocks this worker until the upload ends, so each worker runs at most one
                    // upload and the worker count bounds concurrency.
                    uploadRequest.waitUntilFinished();
                    // Removing the entry keeps isUploading accurate; cancelAll may already have
                    // cleared it.
                    this.taskRegistry.runningTasks.remove(uploadRecordId);
                }
            } catch (InterruptedException takeInterrupted) { //被使用中断，无需存储
                takeInterrupted.printStackTrace();
            }
        }

    }
}
