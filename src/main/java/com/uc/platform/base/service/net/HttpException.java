package com.uc.platform.base.service.net;

/** A request's failure; {@link #OK} stands for none. */
public class HttpException extends Exception {
    public static final HttpException OK = new HttpException(0, "OK", null);

    private final int errorCode;

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int errorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "HttpException{" + errorCode + ", " + getMessage() + "}";
    }
}
