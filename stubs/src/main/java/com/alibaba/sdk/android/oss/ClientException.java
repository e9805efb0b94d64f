// Stand-in for the OSS Android SDK's ClientException: a failure on the client side (I/O, cancel).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
