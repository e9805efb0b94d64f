// Replacement for the channel (activation) server on 127.0.0.1. The app reaches it through the SDK's own server-URL
// setting, ChannelGlobalSetting.setServerUrl (the start sets it from the system property "channel.server").
// Activation paths answer `activation`, the others fixed JSON; /v2/collect takes stats.
package com.uc.channelsdk.server;

import localserver.LocalServer;

public final class ChannelServer extends LocalServer {
    public volatile String activation = "{\"matchResult\":{\"result\":1,\"bid\":\"b1\",\"ch\":\"ch1\",\"btype\":\"t\"},"
            + "\"extraInfo\":{\"inActiveDays\":\"0\",\"cid\":\"c1\"},\"sessionToken\":\"token-1\"}";
    public volatile String utdidRewrite = "{\"utdidInfo\":{\"utdid\":\"U2\",\"inactiveDays\":\"3\","
            + "\"activeTimestamp\":\"100\",\"originUtdid\":\"U1\",\"originInActiveDays\":\"9\","
            + "\"originActiveTimestamp\":\"50\"}}";
    public volatile String adClick = "{\"adResult\":{\"writeLocal\":\"true\",\"result\":1,"
            + "\"localInfo\":{\"fingerPrint\":\"fp-1\"}}}";

    public ChannelServer() {
        Responder active = r -> Reply.text(200, activation);
        on("/v2/sdkActive", active);
        on("/v2/sdkCover", active);
        on("/v2/sdkPullActive", active);
        on("/v2/sdkPostInfo", r -> Reply.text(200, "{\"result\":\"ok\"}"));
        on("/v2/sdkUtdidRewrite", r -> Reply.text(200, utdidRewrite));
        on("/v2/sdkClick", r -> Reply.text(200, adClick));
        on("/v2/collect", r -> Reply.text(200, ""));
    }

    /** Requests received on a path. */
    public java.util.List<Request> received(String path) {
        java.util.List<Request> list = new java.util.ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }
}
