package com.efs.sdk.base.k.c;

/** What the flow controller did with a message: success, the server's code and reply. */
public final class FlowResult {
    public boolean success;
    public String code = "";
    public String data;

    public String getCode() {
        return code;
    }
}
