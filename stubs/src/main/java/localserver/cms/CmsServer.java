// Replacement server for the CMS config service (GET /open-cms) and its image-pack downloads, on 127.0.0.1.
// The app reaches it through the platform net setting platform.net.hosts (system property), which
// hostsSetting() fills: both CMS hosts (test env and formal env) go to this server.
// It holds the items published per resCode (CMSDataItem JSON, each for every device or for one bid
// or channel) and answers each request from them: a full request (no sum_info) gets every resCode
// it may see, save_flag 1 with its items, or save_flag 0 when none is for it (withdrawn, or for
// another bid/channel). sum_info lists "resCode:digest" of what the device holds; a diff request
// gets only the resCodes whose items changed, save_flag 0 for a listed resCode that has none for it
// (or that the server does not know). A request without a utdid is refused (400).
package localserver.cms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

public class CmsServer {
    public final LocalServer http = new LocalServer();
    /** resCode → its published items: {bid, ch, item JSON}; bid/ch null = for every device. */
    private final Map<String, List<String[]>> items = new LinkedHashMap<>();
    private final Map<String, byte[]> packs = new ConcurrentHashMap<>();

    public CmsServer() {
        http.on("/open-cms", this::answer);
        http.on("/pack/", request -> {
            byte[] pack = packs.get(request.path.substring("/pack/".length()));
            return pack == null ? LocalServer.Reply.text(404, "") : new LocalServer.Reply(200, pack);
        });
    }

    /** The value for the platform.net.hosts setting. */
    public String hostsSetting() {
        return "cms-daily.example=" + http.hostPort() + ",cms-api.example=" + http.hostPort();
    }

    /** Publishes one item (CMSDataItem JSON) under resCode for every device. */
    public void publish(String resCode, String itemJson) {
        publish(resCode, null, null, itemJson);
    }

    /** Publishes one item under resCode for the requests that carry this bid and/or channel (null = any). */
    public synchronized void publish(String resCode, String bid, String ch, String itemJson) {
        items.computeIfAbsent(resCode, k -> new ArrayList<>()).add(new String[]{bid, ch, itemJson});
    }

    /** Takes a resCode offline: its items are withdrawn. */
    public synchronized void withdraw(String resCode) {
        items.put(resCode, new ArrayList<>());
    }

    /** Publishes a zip of the entries as an image pack; returns its URL (an item's img_pack). */
    public String publishPack(String name, Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        packs.put(name, buf.toByteArray());
        return http.baseUrl() + "/pack/" + name;
    }

    private synchronized LocalServer.Reply answer(LocalServer.Request request) throws JSONException {
        if (request.query.get("utdid") == null) {
            return LocalServer.Reply.text(400, "");
        }
        String sumInfo = request.query.get("sum_info");
        Map<String, String> held = new LinkedHashMap<>();
        if (sumInfo != null && !sumInfo.isEmpty()) {
            for (String entry : sumInfo.split(",")) {
                int i = entry.lastIndexOf(':');
                held.put(entry.substring(0, i), entry.substring(i + 1));
            }
        }
        Set<String> codes = new LinkedHashSet<>(held.keySet());
        codes.addAll(items.keySet());
        JSONObject result = new JSONObject();
        StringBuilder sum = new StringBuilder();
        for (String code : codes) {
            JSONArray data = new JSONArray();
            for (String[] item : items.getOrDefault(code, new ArrayList<>())) {
                if (matches(item[0], request.query.get("bid")) && matches(item[1], request.query.get("ch"))) {
                    data.put(new JSONObject(item[2]));
                }
            }
            String digest = Integer.toHexString(data.toString().hashCode());
            if (data.length() == 0) {
                if (held.containsKey(code) || held.isEmpty()) {
                    result.put(code, new JSONObject().put("save_flag", 0));
                }
                continue;
            }
            sum.append(sum.length() == 0 ? "" : ",").append(code).append(':').append(digest);
            if (!digest.equals(held.get(code))) {
                result.put(code, new JSONObject().put("save_flag", 1).put("res_data", new JSONObject().put("data", data)));
            }
        }
        JSONObject option = new JSONObject().put("sum_info", sum.toString())
                .put("next_update", System.currentTimeMillis() + 30 * 60_000L).put("poll_interval", 30);
        return LocalServer.Reply.text(200, new JSONObject().put("code", 0).put("msg", "ok")
                .put("result", result).put("option", option).toString());
    }

    private static boolean matches(String publishedFor, String sent) {
        return publishedFor == null || publishedFor.equals(sent);
    }

    public void stop() {
        http.stop();
    }
}
