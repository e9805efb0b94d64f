// Replacement server for the upgrade service, on 127.0.0.1: POST /upgrade takes the 16-byte header
// (5F, zip 00, 1F when encrypted, CE) plus an UpgParam protobuf and answers the header (60, 01 gzip,
// 1F when the request was encrypted, D0) plus a gzipped ResultInfo. The platform cipher is the
// identity in tests, so an "encrypted" payload is read and written as is.
// It holds the app versions (per product id) and component versions published with their files:
// an app check (mode 1/2) gets status 1 with the product's version when it is newer than the
// request's app_version, a component check (mode 3) gets status 4 with each requested component
// whose published version is newer than the one sent, and otherwise status 0 (none). Each file's
// size and MD5 are computed from the bytes served at GET /files/<name>. The app reaches it through
// the upgrade param's server URL (serverUrl()).
package localserver.upgrade;

import com.uc.upgrade.proto.model.AppInfo;
import com.uc.upgrade.proto.model.ComponentResult;
import com.uc.upgrade.proto.model.NoticeInfo;
import com.uc.upgrade.proto.model.ResultInfo;
import com.uc.upgrade.proto.model.ResultParam;
import com.uc.upgrade.proto.model.UpgParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import localserver.LocalServer;

public class UpgradeServer {
    public final LocalServer http = new LocalServer();
    /** What the last /upgrade request sent. */
    public volatile UpgParam lastParam;
    public volatile byte[] lastHeader;
    /** When set, file requests wait for it (a test flips the network meanwhile). */
    public volatile CountDownLatch fileGate;
    private final Map<String, ResultInfo> apps = new ConcurrentHashMap<>();
    private final Map<String, ComponentResult> components = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public UpgradeServer() {
        http.on("/upgrade", request -> {
            lastHeader = Arrays.copyOf(request.body, 16);
            lastParam = UpgParam.parseFrom(Arrays.copyOfRange(request.body, 16, request.body.length));
            return new LocalServer.Reply(200, encode(answer(lastParam), lastHeader[2] == 0x1F));
        });
        http.on("/files/", request -> {
            CountDownLatch gate = fileGate;
            if (gate != null) {
                gate.await();
            }
            byte[] data = files.get(request.path.substring("/files/".length()));
            return data == null ? LocalServer.Reply.text(404, "") : new LocalServer.Reply(200, data);
        });
    }

    /** Publishes an app version of a product with its package, notice and params. */
    public void publishApp(String productId, String version, byte[] apk, String notice, ResultParam... params) {
        files.put(productId + ".apk", apk);
        apps.put(productId, ResultInfo.newBuilder().setStatus(1).setVersion(version)
                .setDownloadUrl(fileUrl(productId + ".apk")).setSize(apk.length).setMd5(md5(apk))
                .setNoticeInfo(NoticeInfo.newBuilder().setContent(notice)).addAllParams(Arrays.asList(params)).build());
    }

    /** Publishes a component version with its file (null: none, e.g. a rollback) and params. */
    public void publishComponent(String name, String version, byte[] file, ResultParam... params) {
        ComponentResult.Builder c = ComponentResult.newBuilder().setName(name).setVersion(version)
                .addAllParams(Arrays.asList(params));
        if (file != null) {
            files.put(name, file);
            c.setDownloadUrl(fileUrl(name)).setSize(file.length).setMd5(md5(file));
        }
        components.put(name, c.build());
    }

    private ResultInfo answer(UpgParam param) {
        if (param.getUpgradeMode() != 3) {
            ResultInfo app = apps.get(param.getBusinessInfo().getProductId());
            return app != null && newer(app.getVersion(), param.getBusinessInfo().getAppVersion())
                    ? app : ResultInfo.getDefaultInstance();
        }
        ResultInfo.Builder result = ResultInfo.newBuilder();
        for (AppInfo asked : param.getAppInfosList()) {
            ComponentResult c = components.get(asked.getName());
            if (c != null && newer(c.getVersion(), asked.getVersion())) {
                result.setStatus(4).addComponents(c);
            }
        }
        return result.build();
    }

    /** Dotted versions compared number by number ("1.0.10" > "1.0.9" > "1"); a part that is no number counts 0. */
    static boolean newer(String published, String sent) {
        String[] a = published.split("\\."), b = sent.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] data) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The answer body: header, then the gzipped message. */
    static byte[] encode(ResultInfo info, boolean encrypted) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(info.toByteArray());
        }
        byte[] header = new byte[16];
        header[0] = 0x60;
        header[1] = 0x01;
        header[2] = encrypted ? (byte) 0x1F : 0x00;
        header[3] = (byte) 0xD0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(zipped.toByteArray());
        return out.toByteArray();
    }

    public String serverUrl() {
        return http.baseUrl() + "/upgrade?from=pb_query&debug=true";
    }

    public String fileUrl(String name) {
        return http.baseUrl() + "/files/" + name;
    }

    public void stop() {
        http.stop();
    }
}
