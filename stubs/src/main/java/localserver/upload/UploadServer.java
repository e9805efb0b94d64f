// Replacement for the upload servers (PRE, AUTH, FINISH) and the object store the OSS client uploads to: a small HTTP
// server on 127.0.0.1 (localserver.LocalServer). The app reaches it through the upload plugin's setupConfig values
// CONFIG_PRE_URL / CONFIG_AUTH_URL / CONFIG_FINISH_URL (preUrl(), authUrl(), finishUrl()); PRE hands out the store
// endpoint (upload_url). It holds what was uploaded: the store's objects, and the finished files by sha1 and size.
// Contracts as the app's code reads them (PRE and AUTH bodies come Base64-coded under X-U-Content-Encoding: wg):
//  PRE    <- {sha1, size, ...} -> {code, message, data:{finish, fid, thumbnail | upload_url, upload_id, bucket,
//             obj_key, task_id, auth_info, callback}, metadata:{acc1, acc2 (Base64), part_size, part_thread}}:
//             finish when a file with that sha1 and size was finished before, else a new upload with its own ids;
//             an empty file is refused (code 1001).
//  AUTH   <- {task_id, auth_info, auth_meta} -> {code, data:{auth_key, speed, headers:[{name, value}]}}: a key of its
//             own for each request of an upload PRE issued (code 1 for another).
//  FINISH <- {task_id, obj_key} -> {code, data:{fid, thumbnail}} (code 1 when the task's object was not completed)
//  store: POST ?uploads, PUT ?partNumber&uploadId (Authorization must be an issued auth key), POST ?uploadId
//         (x-oss-complete-all), error answers as OSS XML (<Code>NoSuchUpload</Code> for an unknown upload id).
package localserver.upload;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadServer {
    private static final long PART_SIZE = 64 * 1024;

    public final LocalServer http = new LocalServer();
    /** Completed objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    /** Uploads PRE issued: task id -> {auth_info, obj_key}. */
    private final Map<String, String[]> tasks = new ConcurrentHashMap<>();
    private final Set<String> authKeys = ConcurrentHashMap.newKeySet();
    /** Finished files: "sha1:size" -> {fid, thumbnail}. */
    private final Map<String, String[]> finished = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();
    /** Each part upload is answered after this delay (ms), so a test can act while an upload runs. */
    public volatile long partDelayMs = 0;

    public UploadServer() {
        http.on("/pre", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                return pre(body(request));
            }
        });
        http.on("/auth", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                JSONObject body = body(request);
                String[] task = tasks.get(body.optString("task_id"));
                if (task == null || !task[0].equals(body.optString("auth_info"))) {
                    return json(new JSONObject().put("code", 1).put("message", "unknown task"));
                }
                String key = "OSS ak-" + body.optString("task_id") + ":" + UUID.randomUUID();
                authKeys.add(key);
                JSONArray headers = new JSONArray().put(new JSONObject().put("name", "x-oss-meta-auth").put("value", "1"));
                return json(new JSONObject().put("code", 0).put("data", new JSONObject()
                        .put("auth_key", key).put("speed", 0).put("headers", headers)));
            }
        });
        http.on("/finish", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                JSONObject body = new JSONObject(new String(request.body, "UTF-8"));
                String taskId = body.optString("task_id");
                String[] task = tasks.get(taskId);
                byte[] object = task == null || !task[1].equals(body.optString("obj_key")) ? null
                        : objects.get("bucket/" + task[1]);
                if (object == null) {
                    return json(new JSONObject().put("code", 1).put("message", "object not found"));
                }
                String[] file = {"fid-" + taskId, "thumb-" + task[1]};
                finished.put(sha1(object) + ":" + object.length, file);
                return json(new JSONObject().put("code", 0).put("data", new JSONObject()
                        .put("fid", file[0]).put("thumbnail", file[1])));
            }
        });
        http.on("/oss/", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                return store(request);
            }
        });
    }

    public String preUrl() {
        return http.baseUrl() + "/pre";
    }

    public String authUrl() {
        return http.baseUrl() + "/auth";
    }

    public String finishUrl() {
        return http.baseUrl() + "/finish";
    }

    /** Forgets every open multipart upload, as a store that lost them. */
    public void dropUploads() {
        uploads.clear();
    }

    public void stop() {
        http.stop();
    }

    private static JSONObject body(LocalServer.Request request) throws Exception {
        byte[] body = "wg".equalsIgnoreCase(request.headers.get("x-u-content-encoding"))
                ? Base64.getDecoder().decode(request.body) : request.body;
        return new JSONObject(new String(body, "UTF-8"));
    }

    private LocalServer.Reply pre(JSONObject request) throws Exception {
        long size = request.optLong("size");
        if (size <= 0) {
            return json(new JSONObject().put("code", 1001).put("message", "empty file"));
        }
        JSONObject metadata = new JSONObject().put("acc1", "MQ==").put("acc2", "Mg==")
                .put("part_size", PART_SIZE).put("part_thread", 1);
        JSONObject data = new JSONObject();
        String[] file = finished.get(request.optString("sha1") + ":" + size);
        if (file != null) {
            data.put("finish", true).put("fid", file[0]).put("thumbnail", file[1]);
        } else {
            int n = seq.incrementAndGet();
            String uploadId = UUID.randomUUID().toString();
            String taskId = "task-" + n;
            String[] task = {UUID.randomUUID().toString(), "obj-" + n};
            tasks.put(taskId, task);
            uploads.put(uploadId, new TreeMap<Integer, byte[]>());
            data.put("finish", false).put("upload_url", http.baseUrl() + "/oss").put("upload_id", uploadId)
                    .put("bucket", "bucket").put("obj_key", task[1]).put("task_id", taskId).put("auth_info", task[0]);
        }
        return json(new JSONObject().put("code", 0).put("message", "ok").put("data", data).put("metadata", metadata));
    }

    private LocalServer.Reply store(LocalServer.Request request) {
        String key = request.path.substring("/oss/".length());
        if (!authKeys.contains(request.headers.get("authorization"))) {
            return error(403, "SignatureDoesNotMatch");
        }
        String uploadId = request.query.get("uploadId");
        if ("POST".equals(request.method) && request.query.containsKey("uploads")) {
            uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new TreeMap<Integer, byte[]>());
            return LocalServer.Reply.text(200, "<InitiateMultipartUploadResult><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        TreeMap<Integer, byte[]> parts = uploadId == null ? null : uploads.get(uploadId);
        if (parts == null) {
            return error(404, "NoSuchUpload");
        }
        if ("PUT".equals(request.method)) {
            try {
                Thread.sleep(partDelayMs);
            } catch (InterruptedException ignored) {
            }
            parts.put(Integer.parseInt(request.query.get("partNumber")), request.body);
            return LocalServer.Reply.text(200, "");
        }
        if ("POST".equals(request.method)) {
            ByteArrayOutputStream object = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) {
                object.write(part, 0, part.length);
            }
            objects.put(key, object.toByteArray());
            uploads.remove(uploadId);
            return LocalServer.Reply.text(200, "<CompleteMultipartUploadResult><Location>" + key
                    + "</Location><ETag>etag-" + uploadId + "</ETag></CompleteMultipartUploadResult>");
        }
        uploads.remove(uploadId);
        return LocalServer.Reply.text(204, "");
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static LocalServer.Reply error(int status, String code) {
        return LocalServer.Reply.text(status, "<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>req-local</RequestId></Error>");
    }

    private static LocalServer.Reply json(JSONObject body) {
        return LocalServer.Reply.text(200, body.toString());
    }
}
