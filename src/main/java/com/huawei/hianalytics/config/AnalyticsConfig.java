/*
 * Plain mutable holder of analytics settings with public fields and no behaviour; the user, device
 * and session ids start as empty strings, and the other fields keep Java defaults.
 */
package com.huawei.hianalytics.config;

import java.util.HashMap;

/**
 * 自定义配置
 */
public final class AnalyticsConfig {

    public String appId;

    public String channel;

    public HashMap<Object, String> extras = new HashMap<Object, String>();

    public boolean eventEnabled;

    public boolean crashEnabled;

    public boolean debugEnabled;

    public String userId = "";

    public String deviceId = "";

    public String sessionId = "";

    public boolean testEnabled;

}
