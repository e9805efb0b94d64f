/*
 * Builds and runs share tasks by interface type. buildShareTask looks up a factory registered in
 * the static block and returns a fresh task. runShareTask files the caller's callback under the
 * task's name in ShareCallbackRegistry, reports a task_run stat, and starts the task.
 */
package com.uc.share.sdk;

import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.api.callback.ShareCallback;
import com.uc.share.sdk.api.callback.ShareCallbackRegistry;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.base.stat.ShareStatReporter;
import com.uc.share.sdk.third.qq.IQQShareTask;
import com.uc.share.sdk.third.qq.QQShareTask;
import com.uc.share.sdk.third.wechat.IWechatShareTask;
import com.uc.share.sdk.third.wechat.WechatShareTask;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDKTaskManager {

    /**
     * Maps a task interface to the factory that builds its implementation. The WeChat and QQ tasks are
     * registered.
     */
    private static Map<Class<? extends ShareSDKTask>, TaskFactory> taskBuilders = new HashMap<>();

    static {
        taskBuilders.put(IQQShareTask.class, new TaskFactory() {
            @Override
            public final ShareSDKTask buildTask() {
                return new QQShareTask();
            }
        });
        taskBuilders.put(IWechatShareTask.class, new TaskFactory() {
            @Override
            public final ShareSDKTask buildTask() {
                return new WechatShareTask();
            }
        });
    }

    /**
     * Lookup is by exact class key, so only IQQShareTask.class and IWechatShareTask.class succeed;
     * any other class, including an implementation class, logs and throws RuntimeException.
     */
    public static <T extends ShareSDKTask> T buildShareTask(Class<T> clazz) {
        TaskFactory taskFactory = taskBuilders.get(clazz);
        if (taskFactory == null) {
            ShareLog.e("ShareSDKTaskManager",
                    String.format("buildShareTask Failed: %s", clazz.getName()));
            throw new RuntimeException(String.format("buildShareTask Failed: %s", clazz.getName()));
        }
        // Unchecked cast; it holds because each factory builds the task matching its key.
        return (T) taskFactory.buildTask();
    }

    public static <T extends ShareSDKTask> void runShareTask(T task,ShareCallback shareCallback) {
        ShareLog.i("ShareSDKTaskManager", String.format("runShareSDKTask: %s", task.taskName()));
        // A null callback registers nothing; otherwise the put replaces any callback already
        // stored under the same task name.
        if (shareCallback != null) {
            for (String name : new String[]{task.taskName()}) {
                ShareCallbackRegistry.callbacks.put(name,shareCallback);
            }
        }
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", task.taskName());
        ShareStatReporter.report("core", "task_run", statMapBuilder);

        // The callback is stored before the task starts, so a result event keyed by this task name
        // can find it.
        task.runTask();
    }

}
