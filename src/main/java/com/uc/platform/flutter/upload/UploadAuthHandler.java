/*
 * Supplies the signature for each object-storage request by asking an app server for it.
 * getAuthKey posts the record's task_id and auth_info with the string to sign, throws
 * FileUploadException on a nonzero server code, may set a traffic limit on part uploads, copies
 * server-given headers onto the request being signed, and returns auth_key. The record must be
 * attached as the request's tag and carry the task_id and auth_info that UploadPreHandler stores.
 */
package com.uc.platform.flutter.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.flutter.httpupload.HttpUploadHelper;
import com.uc.platform.upload.callback.CredentialProvider;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.oss.FileUploadException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadAuthHandler implements CredentialProvider {

    private final String bizId;

    private final OssUploadHandler config;

    UploadAuthHandler(String bizId, OssUploadHandler config) {
        this.bizId = bizId;
        this.config = config;
    }

    @Override
    public String getAuthKey(OSSRequest request, RequestMessage authRequest, String signUrl) throws Exception {
        // The tag must be a FileUploadRecord; anything else fails with ClassCastException before
        // any network call.
        FileUploadRecord record = (FileUploadRecord) request.tag;

        String url = UCParamExpander.expandUCParamFromUrl(config.getString("CONFIG_AUTH_URL"));

        HttpRequest.Builder reqBuilder = new HttpRequest.Builder();
        reqBuilder.url(url);
        reqBuilder.method("POST");
        reqBuilder.addHeader("Content-Type", "application/json");

        String timestamp = String.valueOf(System.currentTimeMillis());
        HttpUploadHelper.addAuthHeaders(reqBuilder, timestamp);

        JSONObject requestData = new JSONObject();
        // optString yields an empty string when the key is absent, so the request is still sent
        // without a task id.
        requestData.put("task_id", record.getMetaInfo().optString("task_id"));
        requestData.put("auth_info", record.getMetaInfo().optString("auth_info"));
        requestData.put("auth_meta", signUrl);

        PlatformLog.d("UmpOssPlugin-" + bizId, "upload auth request:" + url + "\n" + requestData.toString());

        HttpUploadHelper.addUploadBody(reqBuilder, requestData.toString().getBytes(), true);

        // Network or HTTP failures from execute or parseResponse propagate to the caller
        // unchanged.
        String body = HttpUploadHelper.parseResponse(reqBuilder.build().execute());

        // 响应中包含auth_key，不输出响应内容
        PlatformLog.d("UmpOssPlugin-" + bizId, "upload auth response received");

        JSONObject resp = new JSONObject(body);
        // getInt throws JSONException when code is missing, so a malformed response also fails the
        // request.
        int code = resp.getInt("code");
        if (code != 0) {
            throw new FileUploadException(code, resp.optString("message"));
        }

        JSONObject data = resp.getJSONObject("data");
        boolean enableSpeedLimit = config.getBoolean("CONFIG_SPEED_LIMIT", true);
        // Applied only to part uploads and only while CONFIG_SPEED_LIMIT is not turned off, as it
        // defaults to true; a response without speed writes 0.
        if (request instanceof UploadPartRequest && enableSpeedLimit) {
            UploadPartRequest postRequest = (UploadPartRequest) request;
            postRequest.trafficLimit = data.optLong("speed", 0);
        }
        JSONArray headers = data.optJSONArray("headers");
        if (headers != null) {
            // Entries that are not objects, or whose name or value is empty, are skipped rather
            // than failing the signature.
            for (int i = 0; i < headers.length(); ++i) {
                JSONObject item = headers.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String name = item.optString("name");
                String value = item.optString("value");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    continue;
                }
                authRequest.getHeaders().put(name, value);
            }
        }

        // getString throws when auth_key is absent, so a success code without a key is still a
        // failure.
        return data.getString("auth_key");
    }
}
