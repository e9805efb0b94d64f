package com.uc.base.net.push;

/**
 * Host-side hooks for the sync server's address, request signing, the engine's vid and event
 * reports.
 */
public interface SyncHost {
    String getSyncUrl();

    String sign(String params);

    void report(int eventType, String action, String appId, String bizId, String channelId, String detail);

    void setVid(String vid);
}
