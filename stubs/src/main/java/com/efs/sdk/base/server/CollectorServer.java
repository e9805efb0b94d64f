// Replacement for the report SDK's collector (config and log/report upload), on 127.0.0.1. The app reaches it through
// the system property "efs.collector" (e.g. http://127.0.0.1:PORT), which the SDK's HTTP layer puts in place of the
// collector host. Each request names its app in the "wpk-header" (JSON {"app": ...}). GET /api/v1/config answers the
// config published for that app (none: code 404); POST /api/v1/raw/upload?type=..[&file=..] keeps an upload that
// names its app and type and carries a body, answering {"code":"0"}, and refuses any other with code 400.
package com.efs.sdk.base.server;

import localserver.LocalServer;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorServer extends LocalServer {
    /** One kept upload. */
    public static final class Upload {
        public final String app;
        public final String type;
        public final String file;
        public final byte[] body;

        Upload(String app, String type, String file, byte[] body) {
            this.app = app;
            this.type = type;
            this.file = file;
            this.body = body;
        }
    }

    private final Map<String, String> configs = new ConcurrentHashMap<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public CollectorServer() {
        on("/api/v1/config", r -> {
            String config = configs.get(app(r));
            return config == null ? Reply.text(200, "{\"code\":\"404\"}") : Reply.text(200, config);
        });
        on("/api/v1/raw/upload", r -> {
            String app = app(r);
            String type = r.query.get("type");
            if (app.isEmpty() || type == null || type.isEmpty() || r.body.length == 0) {
                return Reply.text(200, "{\"code\":\"400\"}");
            }
            uploads.add(new Upload(app, type, r.query.get("file"), r.body));
            return Reply.text(200, "{\"code\":\"0\"}");
        });
    }

    /** Publishes the config the collector answers to the app. */
    public CollectorServer publishConfig(String app, String config) {
        configs.put(app, config);
        return this;
    }

    /** Points the app at this server. */
    public CollectorServer install() {
        System.setProperty("efs.collector", baseUrl());
        return this;
    }

    private static String app(Request r) {
        try {
            return new JSONObject(r.headers.getOrDefault("wpk-header", "")).optString("app");
        } catch (Exception e) {
            return "";
        }
    }
}
