// Replacement for the DataWings upload server and the debug-bridge ack server, on 127.0.0.1. The app reaches the
// upload server through the system property "datawings.server" (read by UploadSourceProvider); the bridge ack URL
// comes in the dws.* debug link. POST /upload and /bridge-upload answer `reply` (backtick-separated pairs);
// GET /ack answers the bridge JSON with applog_url = <base>/bridge-upload.
package com.uc.datawings.server;

import localserver.LocalServer;

public final class DataWingsServer extends LocalServer {
    public volatile String reply = "retcode=0`retmsg=ok";

    public DataWingsServer() {
        Responder upload = r -> Reply.text(200, reply);
        on("/upload", upload);
        on("/bridge-upload", upload);
        on("/ack", r -> Reply.text(200, "{\"result_code\":\"SUCC\",\"data\":{\"applog_url\":\"" + baseUrl()
                + "/bridge-upload\"}}"));
    }

    public DataWingsServer install() {
        System.setProperty("datawings.server", baseUrl() + "/upload");
        return this;
    }
}
