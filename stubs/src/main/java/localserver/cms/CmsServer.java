// Replacement server for the CMS config service (GET /open-cms) and its image-pack downloads, on 127.0.0.1.
// The app reaches it through the platform net setting platform.net.hosts (system property), which
// hostsSetting() fills: both CMS hosts (test env and formal env) go to this server.
package localserver.cms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

public class CmsServer {
    public final LocalServer http = new LocalServer();
    /** The /open-cms answer. */
    public volatile String response = "{\"code\":0,\"result\":{}}";
    /** When not 0, /open-cms answers with this HTTP status and no body. */
    public volatile int failStatus = 0;
    private volatile byte[] pack = new byte[0];

    public CmsServer() {
        http.on("/open-cms", request -> failStatus != 0
                ? LocalServer.Reply.text(failStatus, "")
                : LocalServer.Reply.text(200, response));
        http.on("/pack/", request -> new LocalServer.Reply(200, pack));
    }

    /** The value for the platform.net.hosts setting. */
    public String hostsSetting() {
        return "cms-daily.example=" + http.hostPort() + ",cms-api.example=" + http.hostPort();
    }

    /** Serves a zip of the entries under packUrl(). */
    public String setPack(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        pack = buf.toByteArray();
        return http.baseUrl() + "/pack/p.zip";
    }

    public void stop() {
        http.stop();
    }
}
