// Replacement server for the push (RMB) sync service: on 127.0.0.1, it answers the sync API
// "{base}/meta", "/pull" and "/ack" (POST JSON, any base path, e.g. /api/v1) from the messages
// published to a channel's queues (each payload takes its queue's next seq, from 1): meta lists
// the channel's queues, a pull pages the queue after the asked seq by the asked count, acks are
// kept, and a device ("ds") past its pull quota is answered "busy". RMB messages and connection
// states reach the app through the UPaaS stand-in (com.alibaba.mbg.unet.internal.UpaasNative).
// The app reaches it through the setting "unet.host.map" (e.g. "sync-test.example=127.0.0.1:<port>")
// with NetManager's test switch.
package localserver.push;

import com.alibaba.mbg.unet.internal.UpaasNative;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushSyncServer {
    public final LocalServer server = new LocalServer();
    /** channelId -> queueId -> payloads; a payload's seq is its place in the queue, from 1. */
    private final Map<String, Map<String, List<String>>> queues = new LinkedHashMap<>();
    /** device -> pulls it may make. */
    private final Map<String, Integer> pullQuotas = new LinkedHashMap<>();
    public final List<JSONObject> pulls = new CopyOnWriteArrayList<>();
    public final List<JSONObject> acks = new CopyOnWriteArrayList<>();

    public PushSyncServer() {
        server.on("/", request -> {
            String path = request.path;
            JSONObject body = request.body.length == 0 ? new JSONObject()
                    : new JSONObject(new String(request.body, StandardCharsets.UTF_8));
            if (path.endsWith("/meta")) {
                return LocalServer.Reply.text(200, meta(body));
            } else if (path.endsWith("/pull")) {
                pulls.add(body);
                return LocalServer.Reply.text(200, pull(body));
            } else if (path.endsWith("/ack")) {
                acks.add(body);
                return LocalServer.Reply.text(200, "{\"status\":0}");
            }
            return LocalServer.Reply.text(404, "");
        });
    }

    /** The value for the "unet.host.map" setting that sends host to this server. */
    public String hostMapping(String host) {
        return host + "=" + server.hostPort();
    }

    /** Queues a message with its payload on a channel's queue; it takes the queue's next seq. */
    public synchronized PushSyncServer publish(String channelId, String queueId, String payload) {
        queues.computeIfAbsent(channelId, k -> new LinkedHashMap<>())
                .computeIfAbsent(queueId, k -> new ArrayList<>()).add(payload);
        return this;
    }

    /** The device's pulls past this many answer status 1 ("busy"). */
    public synchronized void limitPulls(String device, int pulls) {
        pullQuotas.put(device, pulls);
    }

    /** Sends an RMB message down the long connection. */
    public boolean pushRmb(String messageJson, String instanceId) {
        return UpaasNative.deliverRmbMessage(messageJson, instanceId);
    }

    public void stop() {
        server.stop();
    }

    private synchronized String meta(JSONObject body) throws Exception {
        Map<String, List<String>> channel = queues.getOrDefault(body.optString("channel_id"), new LinkedHashMap<>());
        JSONObject ret = new JSONObject().put("queue_ids", new JSONArray(new ArrayList<>(channel.keySet())));
        return new JSONObject().put("status", 0).put("status_info", "ok").put("ret", ret).toString();
    }

    private synchronized String pull(JSONObject body) throws Exception {
        String device = body.optString("ds");
        Integer quota = pullQuotas.get(device);
        if (quota != null && pulls.stream().filter(p -> device.equals(p.optString("ds"))).count() > quota) {
            return new JSONObject().put("status", 1).put("status_info", "busy").toString();
        }
        long seq = Long.parseLong(body.optString("seq", "-1"));
        int count = body.optInt("count", 10);
        List<String> queue = queues.getOrDefault(body.optString("channel_id"), new LinkedHashMap<>())
                .getOrDefault(body.optString("queue_id"), new ArrayList<>());
        JSONArray msgs = new JSONArray();
        int last = (int) Math.min(queue.size(), Math.max(seq, 0) + count);
        for (int s = (int) Math.max(seq, 0) + 1; s <= last; s++) {
            msgs.put(new JSONObject().put("seq", String.valueOf(s)).put("content", queue.get(s - 1)));
        }
        JSONObject ret = new JSONObject().put("msgs", msgs).put("has_more", last < queue.size());
        return new JSONObject().put("status", 0).put("ret", ret).toString();
    }
}
