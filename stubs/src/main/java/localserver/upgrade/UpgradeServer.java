// Replacement server for the upgrade service, on 127.0.0.1: POST /upgrade takes the 16-byte header
// (5F, zip 00, 1F when encrypted, CE) plus an UpgParam protobuf and answers the header (60, 01 gzip,
// 1F when encrypted, D0) plus the gzipped ResultInfo set in `result`. The platform cipher is the
// identity in tests, so an "encrypted" payload is read and written as is. GET /files/<name> serves
// the bytes put in `files`. The app reaches it through the upgrade param's server URL (serverUrl()).
package localserver.upgrade;

import com.uc.upgrade.proto.model.ResultInfo;
import com.uc.upgrade.proto.model.UpgParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import localserver.LocalServer;

public class UpgradeServer {
    public final LocalServer http = new LocalServer();
    public volatile ResultInfo result = ResultInfo.getDefaultInstance();
    /** When set, the whole answer body (status 200) instead of the encoded result. */
    public volatile byte[] rawBody;
    /** When not 0, /upgrade answers with this status. */
    public volatile int failStatus;
    public volatile boolean encryptAnswer;
    public volatile UpgParam lastParam;
    public volatile byte[] lastHeader;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** When set, file requests wait for it (a test flips the network meanwhile). */
    public volatile java.util.concurrent.CountDownLatch fileGate;
    public volatile int fileFailStatus;

    public UpgradeServer() {
        http.on("/upgrade", request -> {
            lastHeader = Arrays.copyOf(request.body, 16);
            lastParam = UpgParam.parseFrom(Arrays.copyOfRange(request.body, 16, request.body.length));
            if (failStatus != 0) {
                return LocalServer.Reply.text(failStatus, "");
            }
            if (rawBody != null) {
                return new LocalServer.Reply(200, rawBody);
            }
            return new LocalServer.Reply(200, encode(result, encryptAnswer));
        });
        http.on("/files/", request -> {
            java.util.concurrent.CountDownLatch gate = fileGate;
            if (gate != null) {
                gate.await();
            }
            if (fileFailStatus != 0) {
                return LocalServer.Reply.text(fileFailStatus, "");
            }
            byte[] data = files.get(request.path.substring("/files/".length()));
            return data == null ? LocalServer.Reply.text(404, "") : new LocalServer.Reply(200, data);
        });
    }

    /** The answer body: header, then the gzipped message. */
    public static byte[] encode(ResultInfo info, boolean encrypted) throws IOException {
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
