// Replacement server for the push (RMB) sync service: on 127.0.0.1, it answers the sync API
// "{base}/meta", "/pull" and "/ack" (POST JSON, any base path, e.g. /api/v1) from queues of
// messages it is given, pages pulls by the requested count, keeps the acks, and can fail pulls
// after a number of pages. RMB messages and connection states reach the app through the UPaaS
// stand-in (com.alibaba.mbg.unet.internal.UpaasNative). The app reaches it through the setting
// "unet.host.map" (e.g. "sync-test.example=127.0.0.1:<port>") with NetManager's test switch.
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
import java.util.concurrent.atomic.AtomicInteger;

public final class PushSyncServer {
    public final LocalServer server = new LocalServer();
    /** queueId -> messages {seq, content}, in seq order. */
    private final Map<String, List<Object[]>> queues = new LinkedHashMap<>();
    public final List<JSONObject> pulls = new CopyOnWriteArrayList<>();
    public final List<JSONObject> acks = new CopyOnWriteArrayList<>();
    private final AtomicInteger pagesServed = new AtomicInteger();
    private volatile int failPullsAfterPages = -1;

    public PushSyncServer() {
        server.on("/", request -> {
            String path = request.path;
            JSONObject body = request.body.length == 0 ? new JSONObject()
                    : new JSONObject(new String(request.body, StandardCharsets.UTF_8));
            if (path.endsWith("/meta")) {
                return LocalServer.Reply.text(200, meta());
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

    public synchronized PushSyncServer addMessages(String queueId, long fromSeq, int count) {
        List<Object[]> queue = queues.computeIfAbsent(queueId, k -> new ArrayList<>());
        for (int i = 0; i < count; i++) {
            queue.add(new Object[]{fromSeq + i, "msg-" + queueId + "-" + (fromSeq + i)});
        }
        return this;
    }

    /** Pulls after this many served pages answer status 1 ("server busy"); -1 never. */
    public void failPullsAfterPages(int pages) {
        failPullsAfterPages = pages;
    }

    /** Sends an RMB message down the long connection. */
    public boolean pushRmb(String messageJson, String instanceId) {
        return UpaasNative.deliverRmbMessage(messageJson, instanceId);
    }

    public void stop() {
        server.stop();
    }

    private synchronized String meta() throws Exception {
        JSONObject ret = new JSONObject().put("queue_ids", new JSONArray(new ArrayList<>(queues.keySet())));
        return new JSONObject().put("status", 0).put("status_info", "ok").put("ret", ret).toString();
    }

    private synchronized String pull(JSONObject body) throws Exception {
        if (failPullsAfterPages >= 0 && pagesServed.get() >= failPullsAfterPages) {
            return new JSONObject().put("status", 1).put("status_info", "busy").toString();
        }
        long seq = Long.parseLong(body.optString("seq", "-1"));
        int count = body.optInt("count", 10);
        List<Object[]> queue = queues.getOrDefault(body.optString("queue_id"), new ArrayList<>());
        JSONArray msgs = new JSONArray();
        int remaining = 0;
        for (Object[] m : queue) {
            if ((Long) m[0] > seq) {
                if (msgs.length() < count) {
                    msgs.put(new JSONObject().put("seq", String.valueOf(m[0])).put("content", m[1]));
                } else {
                    remaining++;
                }
            }
        }
        pagesServed.incrementAndGet();
        JSONObject ret = new JSONObject().put("msgs", msgs).put("has_more", remaining > 0);
        return new JSONObject().put("status", 0).put("ret", ret).toString();
    }
}
