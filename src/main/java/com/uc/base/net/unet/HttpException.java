package com.uc.base.net.unet;

import androidx.annotation.NonNull;

/**
 * The outcome of a request: OK, or a network error code (negative, as the engine reports them)
 * with its message.
 */
public final class HttpException extends Exception {
    public static final HttpException OK = new HttpException(0, "OK", null);
    public static final int ERROR_ABORTED = -3;

    private final int errorCode;

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static HttpException newAbortError(String message, Throwable cause) {
        return new HttpException(ERROR_ABORTED, message, cause);
    }

    public int errorCode() {
        return errorCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "HttpException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
