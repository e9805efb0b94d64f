/*
 * Enumerates the ways a third-party authorization can fail; each constant carries a string error
 * code fixed at class load and a message that callers may set later.
 */
package com.uc.account.sdk.third;

public enum AccountThirdAuthError {
    NOT_INSTALLED,
    CANCEL,
    COMMON_ERROR,
    UNKNOW_ERROR,
    CONFIG_INVALID;

    static {
        // Codes run from -10000 to -10004 in declaration order and are only assigned here, as this
        // block runs once when the enum class loads.
        NOT_INSTALLED.setErrorCode("-10000");
        CANCEL.setErrorCode("-10001");
        COMMON_ERROR.setErrorCode("-10002");
        UNKNOW_ERROR.setErrorCode("-10003");
        CONFIG_INVALID.setErrorCode("-10004");
    }

    private String errorCode;
    private String errorMessage;

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Each constant is one shared instance, so a message set here is seen by every later reader of
     * that constant until it is set again.
     */
    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String toString() {
        return "AccountThirdAuthError{mErrorCode='" + this.errorCode + "', mErrorMessage='" + this.errorMessage + "'}";
    }
}
