/*
 * Maps the server's integer audit codes to states and back. The static block gives each constant
 * its code, the static getAuditState(int) picks a constant for a code, and the instance
 * getAuditState() returns the code.
 */
package com.uc.account.sdk.core.protocol;

/**
 * @Description: 审核状态码
 */

public enum AccountAuditState {
    UNKNOWN,
    WATING,
    PASS,
    FAIL;

    private int auditCode;

    static {
        UNKNOWN.auditCode = -1;
        WATING.auditCode = 0;
        PASS.auditCode = 1;
        FAIL.auditCode = 2;
    }

    /**
     * Never returns null: any code other than 0, 1 or 2, such as -1 or 7, maps to UNKNOWN.
     */
    public static AccountAuditState getAuditState(int audit) {
        AccountAuditState auditState = null;
        switch (audit) {
            case 0:
                auditState = WATING;
                break;
            case 1:
                auditState = PASS;
                break;
            case 2:
                auditState = FAIL;
                break;
            default:
                auditState = UNKNOWN;
                break;
        }

        return auditState;
    }

    public final int getAuditState() {
        return auditCode;
    }

    @Override
    public final String toString() {
        return "AccountAuditState{" +
                "mAuditState='" + auditCode + '\'' +
                '}';
    }
}
