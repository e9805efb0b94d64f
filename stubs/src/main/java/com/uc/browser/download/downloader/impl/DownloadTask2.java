// Stand-in for the UC downloader's task (not served): one HTTP GET on its own thread into
// <dir>/<name>.tmp, resumed with a Range request when the part file is reused, renamed when complete.
// Reports through either listener form the callers use.
package com.uc.browser.download.downloader.impl;

import com.uc.browser.download.downloader.CreateTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask2 {
    public interface DownloadTaskListener {
        void onTaskCreated(CreateTaskInfo createTaskInfo);

        void onTaskStarted(DownloadTask2 task);

        void onTaskResponse(DownloadTask2 task);

        void onDownloadSuccess();

        void onTaskPaused(DownloadTask2 task);

        void onTaskRemoved(DownloadTask2 task);

        void onDownloadFailed(DownloadTask2 task);

        void onSpeedChanged(DownloadTask2 task);

        void onRetry(DownloadTask2 task, int retryCount);
    }

    public interface TaskListener {
        void onDownloadTaskCreated(CreateTaskInfo taskInfo);

        void onDownloadTaskStarted(DownloadTask2 task);

        void onDownloadTaskStateChanged(DownloadTask2 task, int state);

        void onDownloadTaskPaused(DownloadTask2 task);

        void onDownloadTaskRetry(DownloadTask2 task);

        void onDownloadTaskRemoved(DownloadTask2 task);

        void onDownloadTaskSuccess();

        void onDownloadTaskFailed(DownloadTask2 task);

        void onDownloadTaskSpeedChanged(DownloadTask2 task);
    }

    /** Sizes in bytes; -1 while the length is unknown. */
    public static final class TaskInfo {
        public long mContentLength = -1;
        public long downloadedSize;
        public long currentSize;
    }

    public final TaskInfo taskInfo = new TaskInfo();
    public final TaskInfo downloadState = taskInfo;
    public int errorCode;
    public String errorMessage;

    private final CreateTaskInfo info;
    private final DownloadTaskListener listener;
    private final TaskListener taskListener;

    public DownloadTask2(CreateTaskInfo info, DownloadTaskListener listener) {
        this.info = info;
        this.listener = listener;
        this.taskListener = null;
        listener.onTaskCreated(info);
    }

    public DownloadTask2(CreateTaskInfo info, TaskListener listener) {
        this.info = info;
        this.listener = null;
        this.taskListener = listener;
        listener.onDownloadTaskCreated(info);
    }

    /** One stream is used whatever the count. */
    public void setThreadCount(int count) {
    }

    public void start() {
        new Thread(this::run, "DownloadTask2").start();
    }

    private void run() {
        if (listener != null) {
            listener.onTaskStarted(this);
        } else {
            taskListener.onDownloadTaskStarted(this);
        }
        File target = new File(info.dir, info.fileName);
        File part = new File(info.dir, info.fileName + ".tmp");
        try {
            new File(info.dir).mkdirs();
            if (info.existFileOperation != CreateTaskInfo.ExistFileOperation.REUSE) {
                part.delete();
            }
            long have = part.exists() ? part.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(info.url).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = c.getResponseCode();
            if (status != 200 && status != 206) {
                c.disconnect();
                fail(status, "http status " + status);
                return;
            }
            boolean append = status == 206;
            long length = c.getContentLengthLong();
            taskInfo.mContentLength = length < 0 ? -1 : (append ? have : 0) + length;
            taskInfo.downloadedSize = append ? have : 0;
            taskInfo.currentSize = taskInfo.downloadedSize;
            if (listener != null) {
                listener.onTaskResponse(this);
            }
            try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(part, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    taskInfo.downloadedSize += n;
                    taskInfo.currentSize = taskInfo.downloadedSize;
                }
            } finally {
                c.disconnect();
            }
            if (listener != null) {
                listener.onSpeedChanged(this);
            } else {
                taskListener.onDownloadTaskSpeedChanged(this);
            }
            target.delete();
            if (!part.renameTo(target)) {
                fail(-2, "rename failed");
                return;
            }
        } catch (IOException e) {
            fail(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (listener != null) {
            listener.onDownloadSuccess();
        } else {
            taskListener.onDownloadTaskSuccess();
        }
    }

    private void fail(int code, String message) {
        errorCode = code;
        errorMessage = message;
        if (listener != null) {
            listener.onDownloadFailed(this);
        } else {
            taskListener.onDownloadTaskFailed(this);
        }
    }
}
