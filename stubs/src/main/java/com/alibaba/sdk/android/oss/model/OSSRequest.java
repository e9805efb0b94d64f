// Stand-in for the OSS Android SDK's OSSRequest. tag is the fork's request tag (obfuscated Ae): what the app attached.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
    public Object tag;
}
