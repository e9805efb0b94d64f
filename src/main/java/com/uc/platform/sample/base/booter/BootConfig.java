/*
 * Static boot settings shared within the booter package: a thread count capped at four, the
 * slow-task threshold and toast switch that BootTimeline reads, plus context and lifecycle flags.
 */
package com.uc.platform.sample.base.booter;

import android.content.Context;

public final class BootConfig {

    public static boolean ready;
    static int maxThreads;
    static int slowTaskThresholdMs;
    static boolean showSlowToast;
    static Context sContext;
    static boolean initialized;
    static boolean started;

    static {
        ready = false;
        // Eight cores give 4 threads; two cores give 2.
        maxThreads = Math.min(4, Runtime.getRuntime().availableProcessors());
        slowTaskThresholdMs = 400;
        showSlowToast = false;
        sContext = null;
        initialized = false;
        started = false;
    }
}
