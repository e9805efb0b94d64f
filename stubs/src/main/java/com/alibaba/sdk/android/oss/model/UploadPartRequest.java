// Stand-in for the OSS Android SDK's UploadPartRequest (fork: obfuscated model.aa, with a traffic limit in bit/s).
package com.alibaba.sdk.android.oss.model;

public class UploadPartRequest extends OSSRequest {
    public final String bucketName;
    public final String objectKey;
    public final String uploadId;
    public final int partNumber;
    public long trafficLimit;

    public UploadPartRequest(String bucketName, String objectKey, String uploadId, int partNumber) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
        this.partNumber = partNumber;
    }
}
