// Stand-in for the OSS Android SDK's OSSResult.
package com.alibaba.sdk.android.oss.model;

import java.util.Map;

public class OSSResult {
    public int statusCode;
    public Map<String, String> responseHeader;
    public String requestId;
    public Long clientCRC;
    public Long serverCRC;

    public void setClientCRC(Long clientCRC) {
        this.clientCRC = clientCRC;
    }

    public void setServerCRC(Long serverCRC) {
        this.serverCRC = serverCRC;
    }
}
