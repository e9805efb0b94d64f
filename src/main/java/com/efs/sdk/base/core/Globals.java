package com.efs.sdk.base.core;

import com.efs.sdk.base.config.GlobalConfig;

/** The SDK-wide config, set by EfsSdk.Builder.build(). */
public final class Globals {
    public static volatile GlobalConfig config = new GlobalConfig();

    private Globals() {
    }
}
