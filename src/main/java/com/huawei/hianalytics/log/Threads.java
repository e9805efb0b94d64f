package com.huawei.hianalytics.log;

/** Where log records are handed for writing. */
interface Threads {
    void post(Runnable runnable);
}
