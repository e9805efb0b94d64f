// Stand-in for the log-upload SDK's dispatcher (com.ulog.upload.core.UploadDispatcher): picks the log files of the
// asked days (yyyyMMdd, file name prefix; empty = all), runs the UploadTask for each on a worker thread and reports
// to the listener.
package com.ulog.upload.core;

import com.ulog.upload.listener.UploadListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadDispatcher {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public volatile WeakReference<UploadListener> callbackRef;

    public static void dispatch(UploadConfig config, String net, String process, String startTime, String endTime,
                                String taskId, String triggerId) {
        if (config == null) {
            return;
        }
        EXECUTOR.execute(() -> config.dispatcher.run(config, process, startTime, endTime, triggerId));
    }

    private void run(UploadConfig config, String process, String startTime, String endTime, String triggerId) {
        UploadListener listener = callbackRef == null ? null : callbackRef.get();
        File[] files = new File(config.logDir).listFiles((dir, name) -> name.endsWith(".log")
                && inRange(name, startTime, endTime));
        if (files == null || files.length == 0) {
            if (listener != null) {
                listener.onFileNotFound(process, triggerId);
            }
            return;
        }
        Arrays.sort(files);
        if (listener != null) {
            listener.onUploadStart(process, triggerId);
        }
        for (File file : files) {
            int code = config.uploadTask.uploadFile(file);
            if (listener == null) {
                continue;
            }
            if (code == 200) {
                listener.onUploadSuccess(file, process, triggerId);
            } else {
                listener.onUploadFailed(file, process, triggerId, code);
            }
        }
        if (listener != null) {
            listener.onUploadFinished(process, triggerId);
        }
    }

    private static boolean inRange(String name, String start, String end) {
        String day = name.length() >= 8 ? name.substring(0, 8) : name;
        return (start == null || start.length() != 8 || day.compareTo(start) >= 0)
                && (end == null || end.length() != 8 || day.compareTo(end) <= 0);
    }
}
