// Stand-in for the OSS Android SDK's CompleteMultipartUploadResult (fork: obfuscated model.b_2).
package com.alibaba.sdk.android.oss.model;

public class CompleteMultipartUploadResult extends OSSResult {
    public String bucketName;
    public String objectKey;
    public String eTag;
    public String location;
    public String serverCallbackReturnBody;
}
