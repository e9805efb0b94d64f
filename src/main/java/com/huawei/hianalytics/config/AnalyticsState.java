/*
 * Mutable analytics state with public fields. One static lock guards the extras map for every
 * instance, while reset clears per-session values under the instance monitor.
 */
package com.huawei.hianalytics.config;

import java.util.HashMap;

/**
 * 自定义配置拼装
 */
public final class AnalyticsState {

    /**
     * The lock is static, so addExtras and getExtras serialize across all instances; reset locks
     * the instance instead and does not exclude them.
     */
    public static Object lock = new Object();

    public String appId;

    public boolean collectEnabled;

    public boolean debugEnabled;

    public boolean logEnabled;

    public boolean crashEnabled;

    public String deviceId;

    public String appVersion;

    public String channel;

    public String token;

    public String country;

    public boolean initialized = true;

    public String imei;

    public String eventKey = "";

    public String sessionId;

    public String reportUrl;

    public String extraKey = "";

    public long sessionStart = 0L;

    public String extraValue = "";

    public String pageName;

    public String sessionTag;

    public String language;

    public String oaid;

    public String userId;

    public HashMap<Object, String> extras = new HashMap<Object, String>();

    public void addExtras(HashMap<Object, String> externParam) {
        synchronized (lock) {
            if (this.extras != null) {
                // Duplicate keys take the incoming value, and HashMap.putAll throws
                // NullPointerException if externParam is null.
                this.extras.putAll(externParam);
            }
        }
    }

    public HashMap<Object, String> getExtras() {
        HashMap<Object, String> extrasCache;
        synchronized (lock) {
            // Returns the same map, not a copy; the lock covers only reading the field, not the
            // caller's later use of the map.
            extrasCache = this.extras;
        }
        return extrasCache;
    }

    /**
     * Clears session, user, page, event and flag values, but keeps appId, deviceId, appVersion,
     * channel, token, country, imei, oaid, initialized and extras.
     */
    public synchronized void reset() {
        sessionId = "";
        userId = "";
        pageName = "";
        extraKey = "";
        extraValue = "";
        language = "";
        crashEnabled = false;
        collectEnabled = false;
        debugEnabled = false;
        logEnabled = false;
        eventKey = "";
        reportUrl = "";
        sessionStart = 0L;
        sessionTag = "";
    }

}
