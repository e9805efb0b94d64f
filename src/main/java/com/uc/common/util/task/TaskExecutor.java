package com.uc.common.util.task;

import com.uc.util.base.handler.ThreadUtils2;

/** Posts a task by thread type (see ThreadUtils2: 2 = main thread, others = background). */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void post(int type, Runnable task) {
        ThreadUtils2.post(type, task);
    }
}
