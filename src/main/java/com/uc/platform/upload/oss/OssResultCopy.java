/*
 * Builds a new CompleteMultipartUploadResult holding a field-by-field copy of another result:
 * request metadata, both CRC values, bucket, key, eTag, location and callback body.
 */
package com.uc.platform.upload.oss;

public final class OssResultCopy extends com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult {

  public OssResultCopy(com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult source) {
    requestId = source.requestId;
    responseHeader = source.responseHeader;
    statusCode = source.statusCode;
    setClientCRC(source.clientCRC);
    setServerCRC(source.serverCRC);
    bucketName = source.bucketName;
    objectKey = source.objectKey;
    eTag = source.eTag;
    location = source.location;
    serverCallbackReturnBody = source.serverCallbackReturnBody;
  }
}
