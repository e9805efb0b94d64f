// Stand-in for the ulog SDK's settings (com.uc.sdk.ulog.ULogSettings): prepare() flushes pending lines before a
// level change.
package com.uc.sdk.ulog;

public final class ULogSettings {
    private ULogSettings() {
    }

    public static void prepare() {
        LogImpl impl = LogInternal.getImpl();
        if (impl != null) {
            impl.appenderFlush(true);
        }
    }
}
