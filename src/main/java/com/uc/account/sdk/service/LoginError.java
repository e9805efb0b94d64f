/*
 * Names two login failure kinds, each carrying a settable error code and message. Enum constants
 * are single shared instances. A code or message set on CANCEL is therefore what every later
 * reader of CANCEL sees, until it is set again.
 */
package com.uc.account.sdk.service;

public enum LoginError {

    CANCEL, CORE_ERROR;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误消息
     */
    private String errorMessage;

    /**
     * 获取错误码
     */
    public final String getErrorCode() {
        return this.errorCode;
    }

    /**
     * 设置登录错误码
     */
    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取错误内容
     */
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * 设置错误消息
     */
    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
