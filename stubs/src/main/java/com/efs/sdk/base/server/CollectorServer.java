// Replacement for the report SDK's collector (config and log/report upload), on 127.0.0.1. The app reaches it through
// the system property "efs.collector" (e.g. http://127.0.0.1:PORT), which the SDK's HTTP layer puts in place of the
// collector host. GET /api/v1/config answers the config set here; POST /api/v1/raw/upload stores the upload and
// answers 200 {"code":"0"}.
package com.efs.sdk.base.server;

import localserver.LocalServer;

public final class CollectorServer extends LocalServer {
    public volatile String config = "{\"cver\":1,\"common\":{},\"sdk\":{}}";

    public CollectorServer() {
        on("/api/v1/config", r -> Reply.text(200, config));
        on("/api/v1/raw/upload", r -> Reply.text(200, "{\"code\":\"0\"}"));
    }

    /** Points the app at this server. */
    public CollectorServer install() {
        System.setProperty("efs.collector", baseUrl());
        return this;
    }
}
