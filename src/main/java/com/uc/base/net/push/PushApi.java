/*
 * Makes the signed HTTP calls of the sync protocol. buildSignedUrl appends a nonce, a timestamp
 * and a signature from the PushManager singleton's reporter to a path under its sync URL.
 * fetchQueueIds and pullMessages post JSON bodies through post and parse the JSON reply. Each
 * treats an empty body or a non-zero status field as a failure, reports it through reportError and
 * returns null, as it also does on any JSON error. post turns the unet response into a small
 * Response that holds either the body or the transport error code and message.
 */
package com.uc.base.net.push;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.UrlHolder;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PushApi {
    /**
     * One shared generator for nonces; nextInt spans the whole int range, so a nonce can be
     * negative, such as nonce=-17.
     */
    private static final Random random = new Random();

    /**
     * Builds base + "/" + url + "?nonce=..&timestamp=..&sign=..". The sign covers exactly the
     * "nonce=N&timestamp=T" text built before it. Any parameter added before the sign changes what
     * is signed. For example, base "h", url "pull", nonce 42 and timestamp 1000 give
     * "h/pull?nonce=42&timestamp=1000&sign=S".
     */
    static String buildSignedUrl(String url) {
        String baseUrl = PushManager.Holder.instance.reporter.getSyncUrl();
        // A slash is added only when missing, so base "h" and base "h/" both give "h/pull".
        if (!baseUrl.endsWith("/")) {
            baseUrl = (new StringBuilder()).append(baseUrl).append("/").toString();
        }
        String fullUrl = (new StringBuilder()).append(baseUrl).append(url).toString();
        StringBuilder url_builder = new StringBuilder();
        String nonce = String.valueOf(random.nextInt());
        String timestamp = String.valueOf(System.currentTimeMillis());
        url_builder.append("nonce=");
        url_builder.append(nonce);
        url_builder.append("&timestamp=");
        url_builder.append(timestamp);
        String query0 = url_builder.toString();
        String sign = PushManager.Holder.instance.reporter.sign(query0);
        url_builder.append("&sign=").append(sign);
        String query = url_builder.toString();
        return (new StringBuilder()).append(fullUrl).append("?").append(query).toString();
    }

    /**
     * Forwards a failed call's sync type, ids, status and message to PushStats.reportSync.
     */
    static void reportError(String syncType, String bizId, String channelId, int status, String errMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append("error: syncType=");
        sb.append(syncType);
        sb.append(", bizId=");
        sb.append(bizId);
        sb.append(", channelId=");
        sb.append(channelId);
        sb.append(", status=");
        sb.append(status);
        sb.append(", errMsg=");
        sb.append(errMsg);
        PushStats.reportSync(syncType, bizId, channelId, status, errMsg);
    }

    /**
     * Asks the meta endpoint which queues exist for a business and channel. Queue ids come back as
     * strings, so a numeric id 7 becomes "7". Returns null when the body cannot be built, the
     * reply is empty or has a non-zero status, the list is empty, or parsing fails; only the
     * empty-reply and status cases are reported.
     */
    static String[] fetchQueueIds(String bizId, String channelId) {
        String url = buildSignedUrl("meta");
        byte[] requestBody = null;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("biz_id", bizId);
            jsonobject.put("channel_id", channelId);
            String requestJson = jsonobject.toString();
            requestBody = requestJson.getBytes();
        }
        catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        if (requestBody == null) {
            return null;
        }
        Response response2 = post(url, requestBody);
        String responseBody = response2.body;
        // An empty body covers both a transport failure and an unreadable body in post, so the
        // reported code and message are either the transport ones or 0 and "".
        if (TextUtils.isEmpty(responseBody)) {
            reportError("meta", bizId, channelId, response2.errorCode, response2.errorMsg);
            return null;
        }
        try {
            JSONObject result = new JSONObject(responseBody);
            int status = result.getInt("status");
            if (status != 0) {
                String statusInfo = result.optString("status_info");
                reportError("meta", bizId, channelId, status, statusInfo);
                return null;
            }
            JSONObject ret = result.getJSONObject("ret");
            JSONArray queueIdArray = ret.getJSONArray("queue_ids");
            int count = queueIdArray.length();
            // An empty queue list also yields null, and it is not reported.
            if (count == 0) {
                return null;
            }
            String queueIds[] = new String[count];
            for (int index = 0; index < count; index++) {
                String queueId = String.valueOf(queueIdArray.get(index));
                queueIds[index] = queueId;
            }
            return queueIds;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls up to 10 messages from one queue starting at seq, sending the singleton's app id and
     * ds fields. Items with a sequence below seq are dropped, and the result's seq is the highest
     * kept sequence, or the requested seq if none is higher. For example, request seq 5 with items
     * 4, 5 and 8 keeps 5 and 8 and gives seq 8. Returns null on the same failures as fetchQueueIds
     * and when msgs is empty.
     */
    static PullResult pullMessages(String bizId, String channelId, String queueId, String userId, long seq) {
        String url = buildSignedUrl("pull");
        byte[] requestBody = null;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("app_id", PushManager.Holder.instance.mAppId);
            jsonobject.put("biz_id", bizId);
            jsonobject.put("channel_id", channelId);
            jsonobject.put("queue_id", queueId);
            jsonobject.put("user_id", userId);
            jsonobject.put("ds_type", PushManager.Holder.instance.dsType);
            jsonobject.put("ds", PushManager.Holder.instance.dsValue);
            // seq travels as a string, and the seqs of the reply's items are parsed back with
            // Long.parseLong.
            jsonobject.put("seq", String.valueOf(seq));
            jsonobject.put("count", 10);
            String requestJson = jsonobject.toString();
            requestBody = requestJson.getBytes();
        }
        catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        if (requestBody == null) {
            return null;
        }
        Response response2 = post(url, requestBody);
        String responseBody = response2.body;
        if (TextUtils.isEmpty(responseBody)) {
            reportError("pull", bizId, channelId, response2.errorCode, response2.errorMsg);
            return null;
        }
        try {
            JSONObject result = new JSONObject(responseBody);
            int status = result.getInt("status");
            if (status != 0) {
                String statusInfo = result.optString("status_info");
                reportError("pull", bizId, channelId, status, statusInfo);
                return null;
            }
            JSONObject ret = result.getJSONObject("ret");
            JSONArray msgs = ret.getJSONArray("msgs");
            int count = msgs.length();
            if (count == 0) {
                return null;
            }
            PullResult pullResult = new PullResult();
            pullResult.channelId = channelId;
            pullResult.queueId = queueId;
            pullResult.seq = seq;
            // has_more is required; a reply without it throws, is caught below and gives null.
            pullResult.hasMore = ret.getBoolean("has_more");
            for (int index = 0; index < count; index++) {
                JSONObject item = msgs.getJSONObject(index);
                long itemSeq = Long.parseLong(item.getString("seq"));
                if (itemSeq >= seq) {
                    if (itemSeq > pullResult.seq) {
                        pullResult.seq = itemSeq;
                    }
                    String content = item.getString("content");
                    pullResult.messages.add(new PullResult.PullMessage(itemSeq, content));
                }
            }
            return pullResult;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Outcome of post: body is set on success, errorCode and errorMsg on a transport failure;
     * errorMsg starts as "" so it is never null.
     */
    static final class Response {
        public int statusCode;
        public String errorMsg;
        public String body;
        public int errorCode;

        Response() {
            errorMsg = "";
        }
    }

    static Response post(String url, byte[] body) {
        Response response = new Response();
        HttpRequest.HttpRequestBuilder request = new HttpRequest.HttpRequestBuilder();
        UrlHolder.UrlBuilder builder = new UrlHolder.UrlBuilder();
        UrlHolder.UrlBuilder builder1 = builder;
        if (url == null) {
            url = "";
        }
        String sUrl = url;
        if (!sUrl.startsWith("http"))
            sUrl = (new StringBuilder("http://")).append(sUrl).toString();
        builder1.url = sUrl;
        UrlHolder holder = new UrlHolder(builder.url,(byte) 0);
        request.url = holder;
        String method = "POST".trim();
        if (TextUtils.isEmpty(method)) {
            request.method = "GET";
        } else {
            request.method = "POST";
        }
        request.headers.setHeader("Content-Type", "application/json");
        // With a null body, no upload stream or content length is set.
        if (body != null) {
            ByteArrayInputStream bytearraystream = new ByteArrayInputStream(body);
            request.upStream = bytearraystream;
            request.contentLength = body.length;
        }
        com.uc.base.net.unet.Response unetResponse = request.getResponse();
        if (unetResponse.exception != HttpException.OK) {
            response.errorMsg = unetResponse.exception.toString();
            response.errorCode = unetResponse.exception.errorCode();
            return response;
        }
        // Reading the body can throw; the throwable is only printed and body stays null, which
        // callers treat as an empty reply.
        try {
            response.statusCode = unetResponse.mStatusCode;
            response.body = unetResponse.errorInfo.syncBodyStreamString();
        }
        catch (Throwable te) {
            te.printStackTrace();
        }
        if (unetResponse.exception != HttpException.OK) {
            response.errorMsg = unetResponse.exception.toString();
            response.errorCode = unetResponse.exception.errorCode();
        }
        return response;
    }
}
