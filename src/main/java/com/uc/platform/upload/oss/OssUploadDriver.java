/*
 * Implements the asynchronous multipart upload on top of a wrapped object-store client. Each
 * request must be an OssUploadTask and runs as an Upload callable on a shared thread pool. The
 * caller gets back an UploadCall that can cancel or abort the run. Upload installs a checkpoint
 * that throws once the task is stopped, then prepares the task. If an upload id already exists, it
 * restores the saved part checksums. It then starts the inner client's upload and blocks on its
 * result. Stopping sets the task's stopped flag, cancels the inner upload and waits for the thread
 * to unwind before the record is paused or deleted.
 */
package com.uc.platform.upload.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.uc.platform.upload.UploadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs one OssUploadTask through the object-store client: prepare (compression and the PRE
 * request), the multipart upload with progress and part checksums kept in the record, then the
 * finish step (UploadCallback.upload). cancel() pauses the record, abort() deletes it.
 */
public final class OssUploadDriver implements OSS {
    /**
     * A cached pool runs one thread per concurrent upload and reuses threads that are idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final OSS client;

    public OssUploadDriver(OSS client) {
        this.client = client;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends OSSResult> OSSAsyncTask<T> asyncMultipartUpload(MultipartUploadRequest request, RequestCallback callback) {
        // Any request that is not an OssUploadTask fails here with a ClassCastException.
        Upload upload = new Upload((OssUploadTask) request, callback);
        FutureTask<OssResultCopy> future = new FutureTask<>(upload);
        // The future is wrapped in UploadCall before it is queued, so the caller can cancel as
        // soon as this returns.
        UploadCall call = new UploadCall(future, upload);
        EXECUTOR.execute(future);
        // Unchecked cast: whatever T is, the task's actual result type is OssResultCopy.
        return (OSSAsyncTask<T>) call;
    }

    final class Upload implements Callable<OssResultCopy> {
        final OssUploadTask task;
        final RequestCallback callback;
        /**
         * Written by the upload thread and read by UploadCall.stop on another thread, hence
         * volatile. It is null until the inner upload has started.
         */
        volatile OSSAsyncTask<CompleteMultipartUploadResult> running;

        Upload(OssUploadTask task, RequestCallback callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public OssResultCopy call() {
            // The record travels as the task's tag.
            task.tag = task.uploadRecord;
            // Whatever runs this checkpoint gets a FileUploadException with code 0 once the task
            // is stopped. The catch below reports that as a ServiceException.
            task.checkpoint = new UploadUtils.ProgressListener() {
                @Override
                public void onProgress() throws Exception {
                    if (task.stopped) {
                        throw new FileUploadException(0, "upload stopped");
                    }
                }
            };
            OssResultCopy result = null;
            // Parts already sent count only for the upload id they were sent under.
            boolean resuming = !TextUtils.isEmpty(task.uploadRecord.getUploadId());
            try {
                // When prepare returns true, nothing is transferred here: result stays null, but
                // onStart is still called.
                if (!task.prepare()) {
                    // A fresh upload starts with no saved checksums. A resumed one reloads them; a
                    // null map leaves crc64Map unchanged.
                    Map<String, Long> crc64Map = resuming ? task.loadCrc64Map() : null;
                    if (crc64Map != null) {
                        task.crc64Map.putAll(crc64Map);
                    }
                    task.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
                        @Override
                        public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                            // The checksums are saved on every progress step, before the progress
                            // itself is reported.
                            task.saveCrc64Record(task.crc64Map);
                            task.onProgress(currentSize, totalSize);
                        }
                    });
                    // The inner client gets the same task and no callback; completion is observed
                    // by blocking on getResult below.
                    running = client.asyncMultipartUpload(task, null);
                    // This covers a stop that came while running was still null, which stop()
                    // could not cancel.
                    if (task.stopped) {
                        running.cancel();
                    }
                    // Blocks this pool thread until the inner upload ends; a failure comes out of
                    // getResult as a ClientException or ServiceException.
                    result = new OssResultCopy(running.getResult());
                    if (task.listener != null) {
                        // The finish step runs only after a successful transfer.
                        task.listener.upload(task.uploadRecord);
                    }
                }
                // onStart is the callback's signal that transfer and finish both succeeded; the
                // result itself goes to the future.
                if (callback != null) {
                    callback.onStart(task);
                }
                return result;
            } catch (ServiceException e) {
                fail(null, e);
            } catch (ClientException e) {
                fail(e, null);
            } catch (FileUploadException e) {
                // The upload's own code becomes the status code, for example 0 for a stop, and its
                // message fills both the message and the error code text.
                fail(null, new ServiceException(e.code, e.getMessage(), e.getMessage(), null));
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null".
                fail(new ClientException(String.valueOf(e.getMessage()), e), null);
            }
            // After any failure, the callback has already been told and the future gets null.
            return null;
        }

        private void fail(ClientException clientException, ServiceException serviceException) {
            if (callback != null) {
                callback.onFailure(task, clientException, serviceException);
            }
        }
    }

    static final class UploadCall extends OSSAsyncTask<OssResultCopy> {
        private final Upload upload;

        UploadCall(FutureTask<OssResultCopy> future, Upload upload) {
            super(future, null);
            this.upload = upload;
        }

        @Override
        public void cancel() {
            // cancel keeps the record so the upload can resume later; abort deletes it.
            stop(false);
        }

        @Override
        public void abort() {
            stop(true);
        }

        private void stop(boolean delete) {
            super.cancel();
            // The flag is set before the inner cancel. If the upload thread has not assigned
            // running yet, it sees the flag right after doing so and cancels the inner upload
            // itself.
            upload.task.stopped = true;
            OSSAsyncTask<CompleteMultipartUploadResult> running = upload.running;
            if (running != null) {
                running.cancel();
            }
            // the record is the upload thread's (progress, PRE, FINISH write it) until that has unwound
            waitUntilFinished();
            // delete is true for abort and false for cancel.
            upload.task.cancelUpload(delete);
        }
    }
}
