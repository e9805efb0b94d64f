/*
 * Creates daemon threads named by the prefix plus a running number, such as "Controller #1" and
 * then "Controller #2". They run at priority 3, below Thread.NORM_PRIORITY of 5.
 */
package com.uc.platform.framework.controller.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadNumber;
    private String namePrefix;
    private int priority;

    public NamedThreadFactory(String prefix) {
        // Numbering starts at 1 and is atomic, so concurrent newThread calls never share a number.
        this.threadNumber = new AtomicInteger(1);
        this.namePrefix = "";
        this.priority = 5;
        this.namePrefix = prefix;
        this.priority = 3;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread th = new Thread(runnable, this.namePrefix + " #" + this.threadNumber.getAndIncrement());
        th.setDaemon(true);
        th.setPriority(this.priority);
        return th;
    }
}
