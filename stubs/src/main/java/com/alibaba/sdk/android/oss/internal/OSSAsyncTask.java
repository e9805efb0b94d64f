// Stand-in for the OSS Android SDK's OSSAsyncTask (fork: obfuscated internal.f): a running request that can be waited on,
// cancelled (stop; the upload stays resumable) or aborted (fork-only: stop and give the upload up).
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.task.CancelHandle;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<T> future;
    private final CancelHandle cancelHandle;
    private volatile boolean canceled;
    private volatile boolean aborted;

    public OSSAsyncTask(Future<T> future, CancelHandle cancelHandle) {
        this.future = future;
        this.cancelHandle = cancelHandle;
    }

    public void cancel() {
        canceled = true;
        if (cancelHandle != null) {
            cancelHandle.cancel();
        }
    }

    public void abort() {
        aborted = true;
        cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isCompleted() {
        return future.isDone();
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (Exception ignored) {
            // the outcome is read with getResult or reached the callback
        }
    }

    public T getResult() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new ClientException(e.getMessage(), e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ClientException) {
                throw (ClientException) cause;
            } else if (cause instanceof ServiceException) {
                throw (ServiceException) cause;
            }
            throw new ClientException(String.valueOf(cause), cause);
        }
    }
}
