/*
 * Builds the JSON sent as the wpk-header of each upload: "app" first, then every extra parameter,
 * which replaces "app" if it has that key.
 */
package com.efs.sdk.base.common;

import com.efs.sdk.base.core.Globals;

import org.json.JSONObject;

import java.util.Map;

/** The wpk-header value: app name and the app's common parameters as JSON. */
public final class HeaderBuilder {
    private static final HeaderBuilder INSTANCE = new HeaderBuilder();

    public static HeaderBuilder getInstance() {
        return INSTANCE;
    }

    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("app", Globals.config.appName);
            for (Map.Entry<String, String> e : Globals.config.getExtraParams().entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
