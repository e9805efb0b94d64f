package com.uc.base.net.push;

/**
 * Host-side hooks for the device id, settings storage and event reports.
 */
public interface SyncHost {
    String getDeviceId();

    String getSetting(String key);

    void report(int eventType, String action, String appId, String bizId, String channelId, String detail);

    void setSetting(String value);
}
