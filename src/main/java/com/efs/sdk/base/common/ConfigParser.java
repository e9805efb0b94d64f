/*
 * Merges config JSON into an existing EfsConfig. cver changes only when present, "common" and
 * "sdk" add or overwrite keys without removing old ones, and applyConfig runs last.
 */
package com.efs.sdk.base.common;

import com.efs.sdk.base.config.EfsConfig;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/** Reads the config text {"cver":n,"common":{..},"sdk":{..}} into an EfsConfig and applies it. */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static boolean parse(String text, EfsConfig config) {
        try {
            JSONObject json = new JSONObject(text);
            config.cver = json.optInt("cver", config.cver);
            copy(json.optJSONObject("common"), config.commonConfig);
            copy(json.optJSONObject("sdk"), config.sdkConfig);
            config.applyConfig();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(JSONObject from, Map<String, Object> to) {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.opt(key));
        }
    }
}
