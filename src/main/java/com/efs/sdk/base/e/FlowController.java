/*
 * Sends a message at once. The strategy takes the file's bytes if there is a file, else the body,
 * and POSTs them with the wpk-header to the collector URL, with type, enc, zip and any file name
 * in the query. The reply becomes a FlowResult. The strategy field can be replaced, and
 * UploadStrategy never reads retry.
 */
package com.efs.sdk.base.e;

import com.efs.sdk.base.common.HeaderBuilder;
import com.efs.sdk.base.common.http.DefaultResponseHandler;
import com.efs.sdk.base.config.ConfigManager;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.k.c.FlowResult;
import com.efs.sdk.base.util.net.HttpResponse;
import com.efs.sdk.base.util.net.RequestBuilder;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends immediate messages: the strategy POSTs the body (or the file) to <collector>/api/v1/raw/upload and gives
 * back the reply's code.
 */
public final class FlowController {
    public interface Strategy {
        FlowResult evaluate(Message msg, boolean retry);
    }

    public static final class InstanceHolder {
        public static final FlowController instance = new FlowController();
    }

    public Strategy strategy = new UploadStrategy();

    static final class UploadStrategy implements Strategy {
        @Override
        public FlowResult evaluate(Message msg, boolean retry) {
            FlowResult result = new FlowResult();
            try {
                // A message with both a file and a body sends only the file's bytes.
                byte[] data = msg.file != null ? Files.readAllBytes(msg.file.toPath()) : msg.body;
                String url = ConfigManager.ConfigManagerHolder.instance.getUrl(false) + "/api/v1/raw/upload?type="
                        + URLEncoder.encode(msg.header.type, "UTF-8") + "&enc=" + msg.encryptType + "&zip="
                        + msg.encoding + (msg.file != null ? "&file=" + URLEncoder.encode(msg.file.getName(), "UTF-8") : "");
                Map<String, String> headers = new HashMap<>();
                headers.put("wpk-header", HeaderBuilder.getInstance().build());
                HttpResponse response = new RequestBuilder(url).headers(headers).body(data)
                        .setHandler(DefaultResponseHandler.INSTANCE).build().execute();
                result.success = response.success;
                // For a failed reply the code is the HTTP status or the JSON "code". It is "1000"
                // on a network error and "no_collector" when no collector is set.
                result.code = response.getErrorCode();
                result.data = response.data;
            } catch (Exception e) {
                // Any exception, such as an unreadable file, leaves success false and the code
                // empty, with the exception text as data.
                result.data = String.valueOf(e);
            }
            return result;
        }
    }
}
