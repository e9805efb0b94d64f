/*
 * Holds process-wide SDK settings that the config classes read through Globals.config.
 */
package com.efs.sdk.base.config;

import android.app.Application;

import com.efs.sdk.base.EfsSdk;
import com.efs.sdk.base.i.b.Encryptor;

import java.util.Collections;
import java.util.Map;

public final class GlobalConfig {
    public Application application;
    public EfsSdk.Builder.ParamsProvider extraParamsProvider;
    public Encryptor storage;
    public String configFileName;
    public String appName;
    public String productName;
    public boolean debug = false;
    public boolean sampleEnabled = false;
    public boolean enabled = false;
    public boolean intlEnvironment = false;
    public long connectTimeoutMs = 5000L;
    public long readTimeoutMs = 10000L;

    public final Map<String, String> getExtraParams() {
        // Calls getParams up to twice. A null provider or a null result gives an empty map.
        return (this.extraParamsProvider == null || this.extraParamsProvider.getParams() == null) ? Collections.emptyMap() : this.extraParamsProvider.getParams();
    }

    /**
     * Debug behaviour needs both debug and enabled to be true.
     */
    public final boolean isDebugEnabled() {
        return this.debug && this.enabled;
    }
}
