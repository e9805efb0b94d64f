/*
 * Lazily creates one shared upload pool, using double-checked locking on a volatile field so other
 * threads see a fully built instance.
 */
package com.uc.datawings.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadExecutor extends ThreadPoolExecutor {

    private static volatile UploadExecutor sInstance;

    public static UploadExecutor getInstance() {
        if (null == sInstance) {
            synchronized (UploadExecutor.class) {
                if (null == sInstance) {
                    sInstance = new UploadExecutor(TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
                }
            }
        }
        return sInstance;
    }

    private UploadExecutor(TimeUnit keepAliveTimeUnit, BlockingQueue<Runnable> queue) {
        // Core and maximum are both 3 with an unbounded queue, so at most three uploads run at
        // once and the rest wait in the queue.
        super(3, 3, 60, keepAliveTimeUnit, queue);
    }
}
