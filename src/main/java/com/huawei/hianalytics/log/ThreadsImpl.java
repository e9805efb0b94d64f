package com.huawei.hianalytics.log;

/** Writes records on the calling thread. */
final class ThreadsImpl implements Threads {
    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }
}
