// Stand-in for the OSS Android SDK's OSSCustomSignerCredentialProvider (fork: obfuscated common.a.c). The fork hands the
// signer the request being signed and its message, so the signer may add headers.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.model.OSSRequest;

public abstract class OSSCustomSignerCredentialProvider {
    /** Returns the value of the Authorization header for the string to sign. */
    public abstract String signContent(OSSRequest request, RequestMessage message, String content) throws Exception;
}
