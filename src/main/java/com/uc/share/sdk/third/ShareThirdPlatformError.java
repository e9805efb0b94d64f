/*
 * Failure kinds reported to share watchers, each with a code string set in the static block and an
 * optional message. The setters change the one shared constant, so a code or message written by
 * one task stays on it for every later use, e.g. until another task overwrites it.
 */
package com.uc.share.sdk.third;

/**
 * 第三方分享错误
 * @ClassName: ShareThirdPlatformError
 */
public enum  ShareThirdPlatformError {
    NOT_INSTALLED,  // 分享渠道未安装、暂不可用
    CANCEL,         // 取消分享
    COMMON_ERROR,   // 常规错误
    UNKNOWN_ERROR,  // 未知错误
    CONFIG_INVALID; // 配置错误

    static {
        NOT_INSTALLED.errorCode = "-10000";
        CANCEL.errorCode = "-10001";
        COMMON_ERROR.errorCode = "-10002";
        UNKNOWN_ERROR.errorCode = "-10003";
        CONFIG_INVALID.errorCode = "-10004";
    }

    private String errorCode;     // 错误码
    private String errorMessage;  // 错误描述

    public final String getErrorCode() {
        return errorCode;
    }

    /**
     * Overwrites the preset code; the QQ and WeChat tasks put platform codes onto COMMON_ERROR
     * this way.
     */
    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public final String toString() {
        return "ShareThirdPlatformAuthError{" +
                "mErrorCode='" + errorCode + '\'' +
                ", mErrorMessage='" + errorMessage + '\'' +
                '}';
    }
}
