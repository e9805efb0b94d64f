// Stand-in for the OSS Android SDK's MultipartUploadRequest (fork: obfuscated model.s). The fork adds a per-request
// endpoint; crc64Map holds the parts already uploaded (part number -> checksum), which the upload skips and fills.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultipartUploadRequest extends OSSRequest {
    public URI endpoint;
    public final Map<String, Long> crc64Map = new ConcurrentHashMap<>();
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;
    private String uploadId;
    private long partSize = 256 * 1024;
    private Map<String, String> callbackParam;
    private OSSProgressCallback<MultipartUploadRequest> progressCallback;

    public MultipartUploadRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public long getPartSize() {
        return partSize;
    }

    /**
     * Any value is stored as given, and the upload task only raises zero or negative sizes to 1.
     * The OSS SDK instead rejects part sizes under 100 KB with an IllegalArgumentException.
     */
    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public OSSProgressCallback<MultipartUploadRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<MultipartUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
