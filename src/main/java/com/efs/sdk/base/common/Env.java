package com.efs.sdk.base.common;

/** The clock and the log switch of the SDK. */
public final class Env {
    public boolean logEnabled;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static final class Holder {
        public static final Env INSTANCE = new Env();
    }
}
