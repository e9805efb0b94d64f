package com.uc.platform.upload.callback;

import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Signs one object-store request: returns its Authorization value and may add headers to the
 * message. Registered per bizId under "credential".
 */
public interface CredentialProvider {
    String getAuthKey(OSSRequest request, RequestMessage message, String signContent) throws Exception;
}
