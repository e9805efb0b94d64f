package com.efs.sdk.base.common.http;

import com.efs.sdk.base.util.net.HttpResponse;

import org.json.JSONObject;

/**
 * Turns a reply into an HttpResponse: HTTP 200 is a success with the body as data, unless the body is JSON with a
 * non-zero "code", whose value becomes the error code.
 */
public final class DefaultResponseHandler {
    public static final DefaultResponseHandler INSTANCE = new DefaultResponseHandler();

    public HttpResponse handle(int status, String body) {
        HttpResponse response = new HttpResponse();
        response.data = body;
        response.errorCode = String.valueOf(status);
        response.success = status == 200;
        if (response.success && body != null && body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("code") && !"0".equals(json.optString("code"))) {
                    response.success = false;
                    response.errorCode = json.optString("code");
                }
            } catch (Exception ignored) {
            }
        }
        return response;
    }
}
