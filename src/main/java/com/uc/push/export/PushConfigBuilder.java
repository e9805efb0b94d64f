/*
 * Holds push setup: instance fields carry an app id and log directory, while the nested
 * PushSettings class keeps process-wide static settings and the module list.
 */
package com.uc.push.export;

import com.uc.pushbase.PushConfig;

import java.util.ArrayList;
import java.util.List;

public final class PushConfigBuilder {
    public String appId;
    public String logDir;

    /**
     * Null is rejected before appending, so modules never holds null. Every builder appends to the
     * same static list, and duplicates are kept.
     */
    public final PushConfigBuilder addModule(PushConfig pushConfig) {
        if (pushConfig == null) {
            throw new NullPointerException();
        }
        PushSettings.modules.add(pushConfig);
        return this;
    }

    public static final class PushSettings {
        public static String pushAppId;
        public static String pushAppSecret;
        public static String pushChannel;
        public static String pushServer;
        public static PushOptions options;
        public static String sAppKey;
        public static boolean sIsDebug;
        static final List<PushConfig> modules = new ArrayList<PushConfig>();
        public static boolean isEnabled = true;

    }
}
