// Stand-in for the OSS Android SDK's multipart upload task: initiate (when no upload id), PUT each part, complete with
// x-oss-complete-all, path-style URLs on the request's endpoint. Every request is signed by the credential provider
// (Authorization header) and sent through the app's http adapter (HttpClientImpl). An error answer becomes a
// ServiceException (status, <Code>, <RequestId>); a cancel becomes a ClientException.
package com.alibaba.sdk.android.oss.task;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.http.ResponseSpec;
import com.alibaba.sdk.android.oss.http.impl.HttpClientImpl;
import com.alibaba.sdk.android.oss.http.impl.RequestSpecImpl;
import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public final class MultipartUploadTask implements Callable<CompleteMultipartUploadResult> {
    private final TaskContext<MultipartUploadRequest, OSSResult> context;
    private final OSSCustomSignerCredentialProvider credentialProvider;

    @SuppressWarnings("unchecked")
    public MultipartUploadTask(Context applicationContext, MultipartUploadRequest request, RequestCallback callback,
                               OSSCustomSignerCredentialProvider credentialProvider, ClientConfiguration configuration) {
        HttpClientImpl httpClient = new HttpClientImpl();
        httpClient.setConnectTimeout(configuration.connectionTimeout);
        httpClient.setReadTimeout(configuration.socketTimeout);
        context = new TaskContext<>(httpClient, request, applicationContext);
        context.callback = callback;
        context.cancelHandle.httpClient = httpClient;
        this.credentialProvider = credentialProvider;
    }

    public CancelHandle cancelHandle() {
        return context.cancelHandle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CompleteMultipartUploadResult call() throws Exception {
        try {
            CompleteMultipartUploadResult result = upload();
            if (context.callback != null) {
                context.callback.onStart(context.request);
            }
            return result;
        } catch (ClientException | ServiceException e) {
            if (context.callback != null) {
                context.callback.onFailure(context.request, e instanceof ClientException ? (ClientException) e : null,
                        e instanceof ServiceException ? (ServiceException) e : null);
            }
            throw e;
        }
    }

    private CompleteMultipartUploadResult upload() throws ClientException, ServiceException {
        MultipartUploadRequest request = context.request;
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("upload file not found: " + file);
        }
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        String base = String.valueOf(request.endpoint).replaceAll("/+$", "") + resource;

        if (request.getUploadId() == null || request.getUploadId().isEmpty()) {
            ResponseSpec response = send(request, "POST", base + "?uploads", resource + "?uploads", null, null);
            request.setUploadId(xmlValue(response.bodyString(), "UploadId"));
        }
        String uploadId = request.getUploadId();

        long total = file.length();
        long partSize = Math.max(request.getPartSize(), 1L);
        int partCount = (int) Math.max(1L, (total + partSize - 1) / partSize);
        long uploaded = 0;
        // Parts go up one after another on this thread, where the OSS SDK uploads them in parallel
        // on a thread pool. A failing part stops the loop, and parts already recorded in crc64Map
        // are skipped if the same request is run again.
        for (int part = 1; part <= partCount; part++) {
            long offset = (part - 1) * partSize;
            int length = (int) Math.min(partSize, total - offset);
            if (request.crc64Map.containsKey(String.valueOf(part))) {
                uploaded += length;
                continue;
            }
            byte[] bytes = read(file, offset, length);
            UploadPartRequest partRequest = new UploadPartRequest(request.getBucketName(), request.getObjectKey(), uploadId, part);
            partRequest.tag = request.tag;
            String query = "?partNumber=" + part + "&uploadId=" + uploadId;
            send(partRequest, "PUT", base + query, resource + query, bytes, null);
            // This stores a CRC-32 under the crc64Map name, while the OSS SDK checks parts with
            // CRC-64 (ECMA), so these values won't match the server's x-oss-hash-crc64ecma header.
            CRC32 crc = new CRC32();
            crc.update(bytes, 0, bytes.length);
            request.crc64Map.put(String.valueOf(part), crc.getValue());
            uploaded += length;
            if (request.getProgressCallback() != null) {
                request.getProgressCallback().onProgress(request, uploaded, total);
            }
        }

        Map<String, String> headers = new HashMap<>();
        // The upload is completed by asking the server to take every uploaded part, with an empty
        // body. The OSS SDK instead sends the collected part ETags as an XML body.
        headers.put("x-oss-complete-all", "yes");
        if (request.getCallbackParam() != null && !request.getCallbackParam().isEmpty()) {
            headers.put("x-oss-callback", Base64.encodeToString(
                    new JSONObject(request.getCallbackParam()).toString().getBytes(), Base64.NO_WRAP));
        }
        String query = "?uploadId=" + uploadId;
        ResponseSpec response = send(request, "POST", base + query, resource + query, null, headers);
        // clientCRC and serverCRC stay null here, whereas the OSS SDK fills them when CRC checking
        // is on.
        CompleteMultipartUploadResult result = new CompleteMultipartUploadResult();
        result.statusCode = response.code();
        result.requestId = response.header("x-oss-request-id");
        result.responseHeader = new HashMap<>();
        for (int i = 0; i < response.headers().size(); i++) {
            result.responseHeader.put(response.headers().name(i), response.headers().valueAt(i));
        }
        result.bucketName = request.getBucketName();
        result.objectKey = request.getObjectKey();
        String body = response.bodyString();
        if (headers.containsKey("x-oss-callback")) {
            result.serverCallbackReturnBody = body;
        } else {
            result.eTag = xmlValue(body, "ETag");
            result.location = xmlValue(body, "Location");
        }
        return result;
    }

    private ResponseSpec send(OSSRequest signed, String method, String url, String resource, byte[] body,
                              Map<String, String> extraHeaders) throws ClientException, ServiceException {
        if (context.cancelHandle.isCancelled) {
            throw new ClientException("multipart upload cancelled");
        }
        RequestMessage message = new RequestMessage();
        message.method = method;
        message.url = url;
        message.content = body;
        String contentType = "application/octet-stream";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        message.getHeaders().put("Date", date);
        message.getHeaders().put("Content-Type", contentType);
        if (extraHeaders != null) {
            message.getHeaders().putAll(extraHeaders);
        }
        String authorization;
        try {
            // The string to sign has an empty Content-MD5 line and no canonicalized x-oss-*
            // headers, which the OSS V1 signature includes, so x-oss-complete-all, x-oss-callback
            // and x-oss-traffic-limit are not covered by it.
            authorization = credentialProvider == null ? null
                    : credentialProvider.signContent(signed, message, method + "\n\n" + contentType + "\n" + date + "\n" + resource);
        } catch (Exception e) {
            throw new ClientException("sign failed: " + e.getMessage(), e);
        }
        if (authorization != null) {
            message.getHeaders().put("Authorization", authorization);
        }
        if (signed instanceof UploadPartRequest && ((UploadPartRequest) signed).trafficLimit > 0) {
            message.getHeaders().put("x-oss-traffic-limit", String.valueOf(((UploadPartRequest) signed).trafficLimit));
        }
        RequestSpecImpl spec = new RequestSpecImpl();
        spec.setUrl(url);
        spec.setMethod(method);
        for (Map.Entry<String, String> header : message.getHeaders().entrySet()) {
            spec.addHeader(header.getKey(), header.getValue());
        }
        spec.setBodyBytes(body != null ? body : new byte[0]);
        OSSLog.logDebug(method + " " + url);
        ResponseSpec response;
        try {
            response = context.httpClient.execute(spec);
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
        if (context.cancelHandle.isCancelled) {
            throw new ClientException("multipart upload cancelled");
        }
        if (response == null || response.code() <= 0) {
            throw new ClientException("no response from " + url);
        }
        if (response.code() >= 300) {
            String error = response.bodyString();
            throw new ServiceException(response.code(), xmlValue(error, "Message"), xmlValue(error, "Code"), xmlValue(error, "RequestId"));
        }
        return response;
    }

    private static byte[] read(File file, long offset, int length) throws ClientException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[length];
            in.seek(offset);
            in.readFully(bytes);
            return bytes;
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static String xmlValue(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
