package com.uc.platform.flutter.jobs;

import com.uc.platform.watcher.Watcher;

/**
 * UJobs 任务结束监听
 */
public interface JobsListener extends Watcher
{
}
