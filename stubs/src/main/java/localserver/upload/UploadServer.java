// Replacement for the upload servers (PRE, AUTH, FINISH) and the object store the OSS client uploads to: a small HTTP
// server on 127.0.0.1 (localserver.LocalServer). The app reaches it through the upload plugin's setupConfig values
// CONFIG_PRE_URL / CONFIG_AUTH_URL / CONFIG_FINISH_URL (preUrl(), authUrl(), finishUrl()); PRE hands out the store
// endpoint (upload_url). Contracts as the app's code reads them:
//  PRE    -> {code, message, data:{finish, fid, thumbnail | upload_url, upload_id, bucket, obj_key, task_id, auth_info,
//             callback}, metadata:{acc1, acc2 (Base64), part_size, part_thread}}; finishedFid set = "already uploaded".
//  AUTH   -> {code, data:{auth_key, speed, headers:[{name, value}]}}
//  FINISH <- {task_id, obj_key} -> {code, data:{fid, thumbnail}} (code 1 when the object was not completed)
//  store: POST ?uploads, PUT ?partNumber&uploadId (Authorization must be an issued auth key), POST ?uploadId
//         (x-oss-complete-all), error answers as OSS XML (<Code>NoSuchUpload</Code> for an unknown upload id).
package localserver.upload;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadServer {
    public static final String AUTH_KEY = "OSS local-ak:signed";

    public final LocalServer http = new LocalServer();
    /** Completed objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();

    /** PRE answers this code (with a message) when not 0. */
    public volatile int preCode = 0;
    /** When set, PRE answers that the file is already uploaded with this fid. */
    public volatile String finishedFid;
    public volatile long partSize = 64 * 1024;
    public volatile long speed = 0;
    /** Each part upload is answered after this delay (ms), so a test can act while an upload runs. */
    public volatile long partDelayMs = 0;
    /** The next this many part uploads find their upload gone (NoSuchUpload), as a store that lost it. */
    public final AtomicInteger lostUploads = new AtomicInteger();

    public UploadServer() {
        http.on("/pre", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                return pre();
            }
        });
        http.on("/auth", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                JSONArray headers = new JSONArray().put(new JSONObject().put("name", "x-oss-meta-auth").put("value", "1"));
                return json(new JSONObject().put("code", 0).put("data", new JSONObject()
                        .put("auth_key", AUTH_KEY).put("speed", speed).put("headers", headers)));
            }
        });
        http.on("/finish", new LocalServer.Responder() {
            @Override
            public LocalServer.Reply reply(LocalServer.Request request) throws Exception {
                JSONObject body = new JSONObject(new String(request.body, "UTF-8"));
                String objKey = body.optString("obj_key");
                for (String key : objects.keySet()) {
                    if (key.endsWith("/" + objKey)) {
                        return json(new JSONObject().put("code", 0).put("data", new JSONObject()
                                .put("fid", "fid-" + body.optString("task_id")).put("thumbnail", "thumb-" + objKey)));
                    }
                }
                return json(new JSONObject().put("code", 1).put("message", "object not found"));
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

    private LocalServer.Reply pre() throws Exception {
        int n = seq.incrementAndGet();
        JSONObject metadata = new JSONObject().put("acc1", "MQ==").put("acc2", "Mg==")
                .put("part_size", partSize).put("part_thread", 1);
        if (preCode != 0) {
            return json(new JSONObject().put("code", preCode).put("message", "pre refused"));
        }
        JSONObject data = new JSONObject();
        if (finishedFid != null) {
            data.put("finish", true).put("fid", finishedFid).put("thumbnail", "thumb-" + finishedFid);
        } else {
            String uploadId = "upload-" + n;
            uploads.put(uploadId, new TreeMap<Integer, byte[]>());
            data.put("finish", false).put("upload_url", http.baseUrl() + "/oss").put("upload_id", uploadId)
                    .put("bucket", "bucket").put("obj_key", "obj-" + n).put("task_id", "task-" + n)
                    .put("auth_info", "auth-" + n);
        }
        return json(new JSONObject().put("code", 0).put("message", "ok").put("data", data).put("metadata", metadata));
    }

    private LocalServer.Reply store(LocalServer.Request request) {
        String key = request.path.substring("/oss/".length());
        if (!AUTH_KEY.equals(request.headers.get("authorization"))) {
            return error(403, "SignatureDoesNotMatch");
        }
        String uploadId = request.query.get("uploadId");
        if ("POST".equals(request.method) && request.query.containsKey("uploads")) {
            uploadId = "upload-" + seq.incrementAndGet();
            uploads.put(uploadId, new TreeMap<Integer, byte[]>());
            return LocalServer.Reply.text(200, "<InitiateMultipartUploadResult><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        if ("PUT".equals(request.method) && lostUploads.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            uploads.remove(uploadId);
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

    private static LocalServer.Reply error(int status, String code) {
        return LocalServer.Reply.text(status, "<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>req-local</RequestId></Error>");
    }

    private static LocalServer.Reply json(JSONObject body) {
        return LocalServer.Reply.text(200, body.toString());
    }
}
