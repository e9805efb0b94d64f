// Stand-in for the OSS Android SDK's OSSClient (fork: obfuscated c_2): runs each multipart upload on its own thread,
// over HTTP through the app's com.alibaba.sdk.android.oss.http adapter (see task.MultipartUploadTask).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.task.MultipartUploadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class OSSClient implements OSS {
    /**
     * Each upload gets its own thread from this unbounded cached pool. Unlike the OSS SDK, whose
     * ClientConfiguration caps concurrent requests, nothing here limits how many uploads run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final OSSCustomSignerCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;

    public OSSClient(Context context, OSSCustomSignerCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration != null ? configuration : new ClientConfiguration();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends OSSResult> OSSAsyncTask<T> asyncMultipartUpload(MultipartUploadRequest request, RequestCallback callback) {
        MultipartUploadTask task = new MultipartUploadTask(context, request, callback, credentialProvider, configuration);
        FutureTask<CompleteMultipartUploadResult> future = new FutureTask<>(task);
        OSSAsyncTask<CompleteMultipartUploadResult> asyncTask = new OSSAsyncTask<>(future, task.cancelHandle());
        EXECUTOR.execute(future);
        return (OSSAsyncTask<T>) asyncTask;
    }
}
