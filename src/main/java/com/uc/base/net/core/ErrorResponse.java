/*
 * Carries a request failure to listeners: an error type, an HTTP status code for HTTP errors, and
 * a message that is usually an exception's text.
 */
package com.uc.base.net.core;

public final class ErrorResponse {
    public int code;
    public String errorMsg;
    public ErrorType errorType = ErrorType.UNKOWN_ERROR;

    public ErrorResponse(ErrorType errorType) {
        this.errorType = errorType;
    }

    public enum ErrorType {
        UNKOWN_ERROR,
        HTTP_ERROR,
        EMPTY_ERROR,
        PARSE_ERROR,
        PROCESS_ERROR,
        CANCEL,
        DECODE_ERROR
    }
}
