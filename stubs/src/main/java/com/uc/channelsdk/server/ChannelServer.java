// Replacement for the channel (activation) server on 127.0.0.1. The app reaches it through the SDK's own server-URL
// setting, ChannelGlobalSetting.setServerUrl (the start sets it from the system property "channel.server").
// It holds the channels its operators publish for devices (publishChannel, by utdid), the ad clicks it records
// (/v2/sdkClick: each gets a fingerprint the app keeps on the clipboard) and the activations it has seen (and any
// published with publishActivation). Activation answers the click whose fingerprint comes back or that this device
// made, else the channel published for the device, else no match (result 0), with a session token that
// /v2/sdkPostInfo accepts. The utdid rewrite answers the request's utdid: its first activation, and the device's
// (hardwareId's) first utdid as the origin. /v2/collect takes stats.
package com.uc.channelsdk.server;

import localserver.LocalServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChannelServer extends LocalServer {
    private static final long DAY = 24 * 3600 * 1000L;
    private final Map<String, String[]> channels = new ConcurrentHashMap<>();
    private final List<JSONObject> clicks = new CopyOnWriteArrayList<>();
    /** {hardwareId, utdid, time} in the order seen. */
    private final List<String[]> activations = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public ChannelServer() {
        Responder active = this::activate;
        on("/v2/sdkActive", active);
        on("/v2/sdkCover", active);
        on("/v2/sdkPullActive", active);
        on("/v2/sdkPostInfo", r -> json(new JSONObject()
                .put("result", tokens.contains(body(r).optString("sessionToken")) ? "ok" : "invalid")));
        on("/v2/sdkUtdidRewrite", this::rewrite);
        on("/v2/sdkClick", this::click);
        on("/v2/collect", r -> Reply.text(200, ""));
    }

    /** The channel and bid the operators give a device. */
    public void publishChannel(String utdid, String ch, String bid) {
        channels.put(utdid, new String[]{ch, bid});
    }

    /** An activation from the server's records (a device and the utdid it had then). */
    public void publishActivation(String hardwareId, String utdid, long time) {
        activations.add(new String[]{hardwareId, utdid, String.valueOf(time)});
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

    private Reply activate(Request r) throws JSONException {
        JSONObject req = body(r);
        JSONObject device = device(req);
        String utdid = device.optString("utdid");
        JSONObject local = req.optJSONObject("localInfo");
        String fingerPrint = local == null ? "" : local.optString("fingerPrint");
        JSONObject match = new JSONObject().put("result", 0);
        JSONObject extra = new JSONObject();
        JSONObject click = null;
        for (JSONObject c : clicks) {
            if ((!fingerPrint.isEmpty() && fingerPrint.equals(c.getString("fingerPrint")))
                    || (!utdid.isEmpty() && utdid.equals(c.getString("utdid")))) {
                click = c;
            }
        }
        String[] published = channels.get(utdid);
        if (click != null) {
            JSONObject ad = click.getJSONObject("adInfo");
            match.put("result", 1).put("bid", ad.optString("adBid")).put("ch", ad.optString("adCh"));
            extra.put("deeplink", ad.optString("deeplink")).put("cid", ad.optString("cid"));
        } else if (published != null) {
            match.put("result", 1).put("ch", published[0]).put("bid", published[1]);
        }
        long now = System.currentTimeMillis();
        String[] first = first(1, utdid);
        String[] last = last(1, utdid);
        extra.put("activeTimestamp", first == null ? String.valueOf(now) : first[2])
                .put("inActiveDays", last == null ? "0" : days(last, now));
        activations.add(new String[]{device.optString("hardwareId"), utdid, String.valueOf(now)});
        String token = "token-" + (tokens.size() + 1);
        tokens.add(token);
        return json(new JSONObject().put("matchResult", match).put("extraInfo", extra).put("sessionToken", token));
    }

    private Reply rewrite(Request r) throws JSONException {
        JSONObject device = device(body(r));
        String utdid = device.optString("utdid");
        String hardwareId = device.optString("hardwareId");
        String[] own = first(1, utdid);
        String[] origin = hardwareId.isEmpty() ? null : first(0, hardwareId);
        origin = origin == null ? own : origin;
        long now = System.currentTimeMillis();
        JSONObject info = new JSONObject().put("utdid", utdid)
                .put("activeTimestamp", own == null ? "" : own[2])
                .put("inactiveDays", days(last(1, utdid), now))
                .put("originUtdid", origin == null ? utdid : origin[1])
                .put("originActiveTimestamp", origin == null ? "" : origin[2])
                .put("originInActiveDays", origin == null ? "" : days(last(1, origin[1]), now));
        return json(new JSONObject().put("utdidInfo", info));
    }

    private Reply click(Request r) throws JSONException {
        JSONObject req = body(r);
        JSONObject ad = req.optJSONObject("adInfo");
        JSONObject result = new JSONObject().put("result", 0).put("writeLocal", "false");
        if (ad != null && !ad.optString("adBid").isEmpty()) {
            String fingerPrint = "fp-" + (clicks.size() + 1);
            clicks.add(new JSONObject().put("fingerPrint", fingerPrint).put("adInfo", ad)
                    .put("utdid", device(req).optString("utdid")));
            result.put("result", 1).put("writeLocal", "true")
                    .put("localInfo", new JSONObject().put("fingerPrint", fingerPrint));
        }
        return json(new JSONObject().put("adResult", result));
    }

    /** The first (or last) activation whose field i is value. */
    private String[] first(int i, String value) {
        for (String[] a : activations) {
            if (a[i].equals(value)) {
                return a;
            }
        }
        return null;
    }

    private String[] last(int i, String value) {
        String[] found = null;
        for (String[] a : activations) {
            found = a[i].equals(value) ? a : found;
        }
        return found;
    }

    /** Whole days since an activation ("" for none). */
    private static String days(String[] activation, long now) {
        return activation == null ? "" : String.valueOf((now - Long.parseLong(activation[2])) / DAY);
    }

    private static JSONObject device(JSONObject req) {
        JSONObject device = req.optJSONObject("deviceInfo");
        return device == null ? new JSONObject() : device;
    }

    private static JSONObject body(Request r) throws JSONException {
        return r.body.length == 0 ? new JSONObject() : new JSONObject(new String(r.body, StandardCharsets.UTF_8));
    }

    private static Reply json(JSONObject o) {
        return Reply.text(200, o.toString());
    }
}
