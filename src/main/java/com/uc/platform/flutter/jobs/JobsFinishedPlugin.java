/*
 * Links a watcher-based job refresh signal to Dart. Each constructed instance registers the shared
 * static RefreshWatcher, which calls "doJobs" on the static channel whenever its state changes. A
 * Dart "jobsFinished" call fetches the JobsListener proxy from Watchers and replies with null.
 */
package com.uc.platform.flutter.jobs;

import com.uc.platform.watcher.Watchers;
import com.uc.platform.watcher.callback.RefreshWatcher;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * dart 调用 ujobs 逻辑
 */
public final class JobsFinishedPlugin implements MethodChannel.MethodCallHandler
{

    /**
     * Must be assigned before any watcher state change, because the callback calls invokeMethod on
     * it directly.
     */
    public static MethodChannel channel;
    private static final RefreshWatcher jobsCallback = new RefreshWatcher()
    {
        @Override
        public final void onStateChanged()
        {
            channel.invokeMethod("doJobs", null);
        }
    };

    public JobsFinishedPlugin()
    {
        Watchers.addWatcher(jobsCallback);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result)
    {
        if (call.method.equals("jobsFinished")) {
            Watchers.getProxy(JobsListener.class);
            result.success(null);
        }
    }
}
