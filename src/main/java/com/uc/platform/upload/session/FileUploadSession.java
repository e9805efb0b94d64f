/*
 * Wires one upload session together: a bounded queue of record ids is shared by a RecordFeeder
 * thread, which reads the session's records from the RecordManager, and a WorkerPool of
 * UploadWorker threads that take those ids and upload through an OSS client whose requests are
 * signed by the business's "credential" provider. Both thread kinds start inactive, so nothing is
 * queued or uploaded until resume() is called. A connectivity receiver registered in the
 * constructor calls resume() when a usable network appears, and calls pause() plus a Suspend count
 * report when it is lost. shutdown() unregisters that receiver, stops both threads and cancels
 * running uploads.
 */
package com.uc.platform.upload.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.callback.CredentialProvider;
import com.uc.platform.upload.callback.ProviderRegistry;
import com.uc.platform.upload.callback.UploadCallback;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.model.RecordManager;
import com.uc.platform.upload.oss.OssUploadDriver;

import java.util.concurrent.LinkedBlockingQueue;

public final class FileUploadSession {
    public UploadCallback processListener;
    public final Context context;
    public final RecordManager recordStore;
    public final TaskRegistry taskRegistry;
    public final String sessionId;
    /**
     * When true, the receiver treats a mobile connection (type 0) as unusable, so the session
     * stays suspended until a non-mobile network connects.
     */
    public boolean wifiOnly;
    private OSS ossClient;
    private RecordFeeder feeder;               // 记录取出
    private WorkerPool workerPool;             // 上传队列的工作线程池
    /**
     * Bounded hand-off from the feeder (producer) to the workers (consumers); its capacity also
     * equals the worker count.
     */
    private final LinkedBlockingQueue<String> pendingIds;
    private int queueCapacity;                 // 上传队列的容量
    private volatile boolean paused;
    private final String bizId;
    private BroadcastReceiver receiver;  // 网络状态监听器

    /**
     * Codes sent as the first argument of UploadCallback.onCountChanged; this class only ever
     * sends Suspend (3) and KeepOn (4).
     */
    public enum SessionState {
        PauseAll(0), ResumeAll(1), ClearAll(2), Suspend(3), KeepOn(4);

        public final int code;

        SessionState(int code) {
            this.code = code;
        }

        public final int code() {
            return this.code;
        }
    }

    public FileUploadSession(Context context, String businessId, String sessionId, int queueCount, boolean wifiOnlyActive, boolean suspendPreviousTasks) {
        // Default used when queueCount is not positive: queueCount 0 gives capacity 3 and 3
        // workers, while queueCount 5 gives capacity 5 and 5 workers.
        this.queueCapacity = 3;
        this.wifiOnly = wifiOnlyActive;
        this.taskRegistry = new TaskRegistry();
        this.paused = false;
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context ctx, Intent intent) {
                // Skips the sticky broadcast delivered at registration, so only later connectivity
                // changes pause or resume the session.
                if (!this.isInitialStickyBroadcast()) {
                    NetworkInfo networkInfo = UploadUtils.getActiveNetworkInfo(FileUploadSession.this.context);
                    // && binds tighter than ||, so this reads: no network, or not connected, or a
                    // mobile (type 0) network while wifiOnly is set.
                    if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() == 0 && FileUploadSession.this.wifiOnly) {
                        RecordManager recordManager = FileUploadSession.this.recordStore;
                        int count = 0;
                        String currentSessionId = FileUploadSession.this.sessionId;
                        if (!TextUtils.isEmpty(currentSessionId)) {
                            // Moves the session's Uploading and Queueing rows to Suspend and sums
                            // both update counts; with an empty session id the count stays 0. The
                            // feeder reads only Uploading rows at start and Queueing rows
                            // afterwards, so Suspend rows are not fed again.
                            int uploadingCount = 0 + recordManager.store.updateState(currentSessionId, FileUploadRecord.State.Uploading, FileUploadRecord.State.Suspend);
                            count = uploadingCount + recordManager.store.updateState(currentSessionId, FileUploadRecord.State.Queueing, FileUploadRecord.State.Suspend);
                        }

                        FileUploadSession.this.pause();
                        if (FileUploadSession.this.processListener != null) {
                            FileUploadSession.this.processListener.onCountChanged(FileUploadSession.SessionState.Suspend.code(), count);
                        }
                    } else {
                        // The waiting count is reported before the feeder and workers are made
                        // active again.
                        FileUploadSession.this.reportKeepOn();
                        FileUploadSession.this.resume();
                    }

                }
            }
        };
        this.context = context;
        this.bizId = businessId;
        this.sessionId = sessionId;
        this.recordStore = new RecordManager(context, suspendPreviousTasks);
        if (queueCount > 0) {
            this.queueCapacity = queueCount;
        }

        this.pendingIds = new LinkedBlockingQueue<>(this.queueCapacity);
        // May be null when no provider is registered for the business id; the signer below then
        // returns a null signature.
        CredentialProvider credentialProvider = (CredentialProvider) ProviderRegistry.getProviderValue(this.bizId, "credential");
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.xC = false;
        this.ossClient = new OssUploadDriver(new OSSClient(this.context, new OSSCustomSignerCredentialProvider() {
            @Override
            public final String signContent(OSSRequest request, RequestMessage credentials, String signString) throws Exception {
                return credentialProvider != null ? credentialProvider.getAuthKey(request, credentials, signString) : null;
            }
        }, clientConfig));
        // The feeder and the pool share pendingIds and recordStore, and queueCapacity doubles as
        // the number of workers.
        this.feeder = new RecordFeeder(this.sessionId, this.pendingIds, this.recordStore);
        this.workerPool = new WorkerPool(this.context, this.bizId, this.taskRegistry, this.pendingIds, this.queueCapacity, this.recordStore, this.ossClient);
        // Starting the threads does not start uploads: both wait until resume() sets them active.
        this.feeder.start();
        this.workerPool.start();
        // May be null; the receiver and reportKeepOn check it before each call.
        this.processListener = (UploadCallback) ProviderRegistry.getProviderValue(this.bizId, "process");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public final void resume() {
        this.feeder.resumeWork();
        this.workerPool.resume();
        this.paused = false;
    }

    public final void pause() {
        this.feeder.pause();
        this.workerPool.pause();
        this.paused = true;
    }

    /**
     * The receiver is unregistered first, so no further connectivity change reaches this session.
     * Then both thread kinds are stopped, interrupting any wait, and every registered upload task
     * is cancelled.
     */
    public final void shutdown() {
        this.context.unregisterReceiver(this.receiver);
        this.feeder.shutdown();
        this.workerPool.shutdown();
        this.paused = false;
        this.taskRegistry.cancelAll();
        RecordManager recordManager = this.recordStore;
        recordManager.countUnfinished(this.sessionId);
    }

    public final void reportKeepOn() {
        RecordManager recordManager = this.recordStore;
        // The waiting count for this session id is sent with the KeepOn code (4).
        int count = recordManager.countWaiting(this.sessionId);
        if (this.processListener != null) {
            this.processListener.onCountChanged(FileUploadSession.SessionState.KeepOn.code(), count);
        }

    }
}
