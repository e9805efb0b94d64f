/*
 * The fields stay false and null unless a handler or HttpRequest fills them.
 */
package com.efs.sdk.base.util.net;

public final class HttpResponse {
    public boolean success;
    public String data;
    public String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
