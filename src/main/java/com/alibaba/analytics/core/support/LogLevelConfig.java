/*
 * Holds log level entries parsed from the JSON config value under the key "loglevel". The lazily
 * created singleton registers with ConfigManager as a listener. It rebuilds its map from the
 * current value at construction and again on every change, and getValue reads single entries from
 * it.
 */
package com.alibaba.analytics.core.support;

import android.text.TextUtils;

import com.alibaba.analytics.core.config.ConfigManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志配置信息
 *
 */
public final class LogLevelConfig implements com.alibaba.analytics.core.config.ConfigManager.ConfigListener {

    private Map<String, String> logLevels = Collections.synchronizedMap(new HashMap<String, String>());

    private static LogLevelConfig instance;

    LogLevelConfig() {
        ConfigManager.getInstance().register("loglevel", this);
        // Fills the map from the current value, so lookups work before any change arrives.
        onConfigChanged("loglevel", ConfigManager.getInstance().get("loglevel"));
    }

    public static synchronized LogLevelConfig getInstance() {
        if (instance == null) {
            instance = new LogLevelConfig();
        }
        return instance;
    }

    public final String getValue(String key) {
        return this.logLevels.get(key);
    }

    @Override
    public final void onConfigChanged(String key, String value) {
        // Cleared first, so an empty or malformed value leaves no stale entries behind.
        logLevels.clear();

        if (TextUtils.isEmpty(value)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String tempKey = it.next();
                // optString turns non-string values into text, so {"a":3,"b":""} stores only a ->
                // "3".
                String tempValue = jsonObject.optString(tempKey);

                // Keys or values that are empty are skipped rather than stored.
                if (TextUtils.isEmpty(tempKey) || TextUtils.isEmpty(tempValue)) {
                    continue;
                } else {
                    logLevels.put(tempKey, tempValue);
                }
            }
        } catch (Throwable e) {
        }
    }
}
