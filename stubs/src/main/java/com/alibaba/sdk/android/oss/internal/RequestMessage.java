// Stand-in for the OSS Android SDK's RequestMessage (fork: obfuscated internal.h): one HTTP request to the object store.
package com.alibaba.sdk.android.oss.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestMessage {
    private final Map<String, String> headers = new LinkedHashMap<>();
    public String method;
    public String url;
    public byte[] content;

    public Map<String, String> getHeaders() {
        return headers;
    }
}
