// Stand-in for the log-upload SDK's default task (com.ulog.upload.task.DefaultUploadTask): POSTs the file's bytes
// to serverUrl with the app's ids as query parameters and answers the HTTP status.
package com.ulog.upload.task;

import android.net.Uri;

import com.ulog.upload.core.UploadTask;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public final class DefaultUploadTask implements UploadTask {
    private final String serverUrl;
    private final String appId;
    private final String appVersion;
    private final String subVersion;
    private final String buildSeq;
    private final String utdid;

    public DefaultUploadTask(String serverUrl, String appId, String appSecret, String appVersion, String subVersion,
                             String buildSeq, String utdid) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.appVersion = appVersion;
        this.subVersion = subVersion;
        this.buildSeq = buildSeq;
        this.utdid = utdid;
    }

    @Override
    public int uploadFile(File file) {
        if (serverUrl == null) {
            return -1;
        }
        try {
            String url = Uri.parse(serverUrl).buildUpon().appendQueryParameter("appid", appId)
                    .appendQueryParameter("ver", appVersion).appendQueryParameter("sver", subVersion)
                    .appendQueryParameter("bseq", buildSeq).appendQueryParameter("utdid", utdid)
                    .appendQueryParameter("file", file.getName()).build().toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }
}
