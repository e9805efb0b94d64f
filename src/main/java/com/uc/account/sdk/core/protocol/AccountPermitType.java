/*
 * Account restriction kinds, each given an integer code from 1 to 5 in declaration order by the
 * static block.
 */
package com.uc.account.sdk.core.protocol;

/**
 * @Description: 帐号黑名单类型
 */

public enum AccountPermitType {
    PERMIT_TYPE_FORZEN,
    PERMIT_TYPE_BLACK,
    PERMIT_TYPE_SYSTEM_FORZEN,
    PERMIT_TYPE_SECURITY_LOCK,
    PERMIT_TYPE_USER_LOCK;

    private int permitCode;

    static {
        PERMIT_TYPE_FORZEN.permitCode = 1;
        PERMIT_TYPE_BLACK.permitCode = 2;
        PERMIT_TYPE_SYSTEM_FORZEN.permitCode = 3;
        PERMIT_TYPE_SECURITY_LOCK.permitCode = 4;
        PERMIT_TYPE_USER_LOCK.permitCode = 5;
    }
}
