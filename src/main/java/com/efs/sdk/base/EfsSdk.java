/*
 * Sets up the report pipeline. The Builder's setters fill one GlobalConfig and the pipeline-wide
 * d.Globals. build() then enables the SDK, publishes the config as Globals.config and starts the
 * config manager. Globals.config holds the same object the Builder filled, not a copy.
 */
package com.efs.sdk.base;

import android.app.Application;

import com.efs.sdk.base.config.ConfigManager;
import com.efs.sdk.base.config.GlobalConfig;
import com.efs.sdk.base.core.Globals;

import java.util.Map;

/**
 * The report SDK front: the Builder fills the process-wide GlobalConfig and starts the config manager (load the
 * stored config, then the timed refresh).
 */
public final class EfsSdk {
    public final GlobalConfig config;

    EfsSdk(GlobalConfig config) {
        this.config = config;
    }

    public static final class Builder {
        public interface ParamsProvider {
            Map<String, String> getParams();
        }

        private final GlobalConfig config = new GlobalConfig();
        private String uid;

        public Builder(Application app, String appId, String secret) {
            config.application = app;
            config.appName = appId;
            config.configFileName = appId;
            // The secret goes straight to the pipeline globals as the encrypt key and is not kept
            // in GlobalConfig.
            com.efs.sdk.base.d.Globals.instance.encryptKey = secret;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            com.efs.sdk.base.d.Globals.instance.debug = debug;
            return this;
        }

        public Builder setIntl(boolean intl) {
            config.intlEnvironment = intl;
            return this;
        }

        public Builder setParamsProvider(ParamsProvider provider) {
            config.extraParamsProvider = provider;
            return this;
        }

        public EfsSdk build() {
            config.enabled = true;
            // The uid is stored only here, so setUid after build() has no effect; without a uid no
            // "uid" extra is added.
            if (uid != null) {
                com.efs.sdk.base.d.Globals.instance.extras.put("uid", uid);
            }
            Globals.config = config;
            ConfigManager manager = ConfigManager.ConfigManagerHolder.instance;
            manager.handler.sendEmptyMessage(0);
            manager.scheduleRefresh();
            return new EfsSdk(config);
        }
    }
}
