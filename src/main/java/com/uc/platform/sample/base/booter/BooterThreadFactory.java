/*
 * The counter belongs to each factory instance, and incrementAndGet starts numbering at 1 and
 * keeps names unique under concurrent newThread calls.
 */
package com.uc.platform.sample.base.booter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the boot pool's threads "Booter-1", "Booter-2", ... */
final class BooterThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Booter-" + count.incrementAndGet());
    }
}
