// Stand-in for the Huawei update SDK's request sender: POSTs a request's URL parameters to its url on a
// worker thread, reads the JSON reply into the ResponseBean registered for its method (appName), and hands
// it to the callback on the main thread. responseCode: 0 read, else the HTTP status, or 1 on failure.
package com.huawei.updatesdk.service.network.request;

import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.sdk.service.download.HttpConnector;
import com.huawei.updatesdk.sdk.service.storekit.ResponseBeanFactory;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseCallback;
import com.huawei.updatesdk.support.useragent.UserAgentProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateRequestSender {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void send(final RequestBean bean, final ResponseCallback callback) {
        EXECUTOR.execute(() -> {
            ResponseBean response = call(bean);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        });
    }

    static ResponseBean call(RequestBean bean) {
        ResponseBean response;
        try {
            response = ResponseBeanFactory.createResponseBean(bean.appName);
        } catch (InstantiationException | IllegalAccessException e) {
            response = new ResponseBean();
        }
        HttpURLConnection conn = null;
        try {
            byte[] body = bean.toUrlParams().getBytes(StandardCharsets.UTF_8);
            conn = HttpConnector.openConnection(bean.url, true);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("User-Agent", UserAgentProvider.getUserAgent());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                response.responseCode = status;
                return response;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
            }
            response.fromJson(new JSONObject(buf.toString("UTF-8")));
            response.responseCode = 0;
        } catch (Exception e) {
            response.responseCode = 1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
