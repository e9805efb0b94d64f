/*
 * Gives increasing hex strings from one AtomicLong seeded with System.nanoTime(), so concurrent
 * calls do not repeat within a process.
 */
package com.efs.sdk.base.util;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueIds {
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime());

    private UniqueIds() {
    }

    public static String next() {
        return Long.toHexString(NEXT.incrementAndGet());
    }
}
