// Replacement for the DataWings upload server and the debug-bridge ack server, on 127.0.0.1. The app reaches the
// upload server through the system property "datawings.server" (read by UploadSourceProvider); the bridge ack URL
// comes in the dws.* debug link. It holds each app's encryption key (publishApp) and matcher configs (publishConfig).
// POST /upload and /bridge-upload check the pack's chk (the last 8 hex digits of MD5(app + uuid + vno + salt)), unpack
// it (the app's AES, gzip), keep its lines in `records` and answer backtick pairs: retcode=0 and, for a timing upload
// whose hit_vid is older than the app's newest config, that config (gzip, AES, URL-safe Base64); a wrong chk or a
// pack that does not unpack answers retcode=1 and keeps nothing. GET /ack answers the bridge JSON with
// applog_url = <base>/bridge-upload.
package com.uc.datawings.server;

import com.uc.datawings.upload.UploadSigner;

import localserver.LocalServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataWingsServer extends LocalServer {
    private static final String CHK_SALT = "CHK_SALT_PLACEHOLDER";
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, String>> configs = new ConcurrentHashMap<>();
    /** The lines of every pack accepted (its header line, then one line a record). */
    public final List<String> records = new CopyOnWriteArrayList<>();

    public DataWingsServer() {
        Responder upload = this::upload;
        on("/upload", upload);
        on("/bridge-upload", upload);
        on("/ack", r -> Reply.text(200, "{\"result_code\":\"SUCC\",\"data\":{\"applog_url\":\"" + baseUrl()
                + "/bridge-upload\"}}"));
    }

    public DataWingsServer install() {
        System.setProperty("datawings.server", baseUrl() + "/upload");
        return this;
    }

    /** An app (its upload name) and its AES key. */
    public void publishApp(String app, String key) {
        keys.put(app, key.getBytes(StandardCharsets.UTF_8));
    }

    /** A matcher config (JSON) for an app; the newest vid is the one handed out. */
    public void publishConfig(String app, int vid, String json) {
        configs.computeIfAbsent(app, a -> new TreeMap<>()).put(vid, json);
    }

    private Reply upload(Request r) throws Exception {
        Map<String, String> q = r.query;
        String app = String.valueOf(q.get("app"));
        String uuid = new String(Base64.getUrlDecoder().decode(String.valueOf(q.get("uuid"))), StandardCharsets.UTF_8);
        String md5 = UploadSigner.digest(app + uuid + q.get("vno") + CHK_SALT);
        if (!md5.substring(24).equals(q.get("chk"))) {
            return Reply.text(200, "retcode=1`retmsg=bad chk");
        }
        byte[] key = keys.get(app);
        byte[] pack = "aes".equals(q.get("enc")) ? (key == null ? null : aes(Cipher.DECRYPT_MODE, key, r.body)) : r.body;
        if (pack != null && "gzip".equals(q.get("zip"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(pack))) {
                pack = in.readAllBytes();
            } catch (java.io.IOException e) {
                pack = null;
            }
        }
        if (pack == null) {
            return Reply.text(200, "retcode=1`retmsg=bad pack");
        }
        Collections.addAll(records, new String(pack, StandardCharsets.UTF_8).split("\n"));
        String reply = "retcode=0`retmsg=ok";
        Map.Entry<Integer, String> newest = configs.containsKey(app) ? configs.get(app).lastEntry() : null;
        if (q.get("hit_vid") != null && newest != null && newest.getKey() > Integer.parseInt(q.get("hit_vid"))
                && key != null) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(newest.getValue().getBytes(StandardCharsets.UTF_8));
            }
            reply += "`proto_ver=1`rsp_zip=gzip`rsp_enc=aes`body="
                    + Base64.getUrlEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, zipped.toByteArray()));
        }
        return Reply.text(200, reply);
    }

    /** The app's AES: CBC, zero IV, a 16-byte block whose first 4 bytes give the length (little-endian). */
    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] framed = new byte[16 + data.length];
                for (int i = 0; i < 4; i++) {
                    framed[i] = (byte) (data.length >> (8 * i));
                }
                System.arraycopy(data, 0, framed, 16, data.length);
                return cipher.doFinal(framed);
            }
            byte[] framed = cipher.doFinal(data);
            int length = (framed[0] & 0xFF) | (framed[1] & 0xFF) << 8 | (framed[2] & 0xFF) << 16 | (framed[3] & 0xFF) << 24;
            return length == framed.length - 16 ? java.util.Arrays.copyOfRange(framed, 16, framed.length) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
