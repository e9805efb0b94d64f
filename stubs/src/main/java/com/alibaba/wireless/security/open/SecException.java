// Stand-in for the Alibaba SecurityGuard SDK (com.alibaba.wireless.security.open): the exception its calls throw.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
