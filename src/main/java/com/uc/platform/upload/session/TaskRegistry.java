/*
 * Tracks in-flight OSS upload tasks by record id so they can be stopped from outside the worker
 * threads. UploadWorker adds an entry before blocking on a task and removes it afterwards.
 * abortTask stops one task, while abortAll and cancelAll stop every task and clear the map.
 */
package com.uc.platform.upload.session;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.uc.platform.upload.oss.OssResultCopy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRegistry {
    public final ConcurrentHashMap<String, OSSAsyncTask<OssResultCopy>> runningTasks = new ConcurrentHashMap<String, OSSAsyncTask<OssResultCopy>>();

    public TaskRegistry() {
    }

    public final boolean isUploading(String recordId) {
        return this.runningTasks.containsKey(recordId);
    }

    /**
     * Returns false when no task is registered for the id. The entry stays in the map, and the
     * worker removes it once the task finishes.
     */
    public final boolean abortTask(String recordId) {
        OSSAsyncTask<OssResultCopy> request = this.runningTasks.get(recordId);
        if (request != null) {
            request.abort();
            return true;
        } else {
            return false;
        }
    }

    public final void abortAll() {
        // Locking the map serializes abortAll and cancelAll with each other; the workers' put and
        // remove calls do not take this lock.
        synchronized (this.runningTasks) {
            for (Map.Entry<String, OSSAsyncTask<OssResultCopy>> entry : runningTasks.entrySet()) {
                entry.getValue().abort();
            }
            this.runningTasks.clear();
        }
    }

    /**
     * Returns the record ids of the cancelled tasks in map iteration order, or an empty list when
     * none were registered.
     */
    public final List<String> cancelAll() {
        ArrayList<String> list = new ArrayList();
        synchronized (this.runningTasks) {
            for (Map.Entry<String, OSSAsyncTask<OssResultCopy>> entry : this.runningTasks.entrySet()) {
                list.add(entry.getKey());
                entry.getValue().cancel();
            }
            this.runningTasks.clear();
        }
        return list;
    }
}
