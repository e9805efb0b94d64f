/*
 * Holds one parsed config: the version cver, the collector protocol and host, and three concurrent
 * maps. applyConfig derives fields from those maps. gate_way and gate_way_https in commonConfig
 * override the host and protocol. Sampling entries in sdkConfig are copied into uploadSampleConfig
 * under their names with the prefix stripped.
 */
package com.efs.sdk.base.config;

import com.efs.sdk.base.core.Globals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EfsConfig {
    public int cver = 0;
    String requestProtocol = "https://";
    String requestHost = "collector.example";
    public Map<String, Double> uploadSampleConfig = new ConcurrentHashMap();
    public Map<String, Object> commonConfig = new ConcurrentHashMap();
    public Map<String, Object> sdkConfig = new ConcurrentHashMap();

    public EfsConfig() {
        // Debug mode starts with the test host, and applyConfig can still replace it.
        if (Globals.config.isDebugEnabled()) {
            this.requestHost = "collector-test.example";
        }
    }

    public final void applyConfig() {
        // The cast requires gate_way to be a String and gate_way_https to be a Boolean. A value of
        // another type throws ClassCastException.
        String gateway = (String) this.commonConfig.get("gate_way");
        if (gateway != null) {
            this.requestHost = gateway;
        }
        Boolean useHttps = (Boolean) this.commonConfig.get("gate_way_https");
        if (useHttps != null) {
            String protocol;
            if (useHttps.booleanValue()) {
                protocol = "https://";
            } else {
                protocol = "http://";
            }
            this.requestProtocol = protocol;
        }
        // sampling rates are keyed by the name after the prefix; non-numeric values count as 100
        for (Map.Entry<String, Object> entry : this.sdkConfig.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("data_sampling_rate_") || key.startsWith("file_sampling_rate_")) {
                // For example, data_sampling_rate_crash with the Integer 50 becomes crash mapped
                // to 50.0. A data_ entry and a file_ entry with the same suffix share one key, so
                // whichever is iterated last wins.
                key = key.replace("data_sampling_rate_", "").replace("file_sampling_rate_", "");
                Object value = entry.getValue();
                double rate = 100.0d;
                if (value instanceof Double) {
                    rate = ((Double) value).doubleValue();
                } else if (value instanceof Integer) {
                    rate = (double) ((Integer) value).intValue();
                } else if (value instanceof Long) {
                    rate = (double) ((Long) value).longValue();
                }
                // Existing uploadSampleConfig entries stay unless a sampling key replaces them.
                this.uploadSampleConfig.put(key, Double.valueOf(rate));
            }
        }
    }

    @Override
    public final String toString() {
        return "EFSConfig{, requestProtocol='" + this.requestProtocol + '\'' + ", requestHost='" + this.requestHost + '\'' + ", cver=" + this.cver + ", uploadSampleConfig=" + this.uploadSampleConfig + ", commonConfig=" + this.commonConfig + ", sdkConfig=" + this.sdkConfig + '}';
    }
}
