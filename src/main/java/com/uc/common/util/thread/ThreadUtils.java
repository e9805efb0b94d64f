package com.uc.common.util.thread;

import com.uc.util.base.handler.ThreadUtils2;

/** Posts a task by thread type (see ThreadUtils2: 2 = main thread, others = background). */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void post(int type, Runnable task) {
        ThreadUtils2.post(type, task);
    }
}
