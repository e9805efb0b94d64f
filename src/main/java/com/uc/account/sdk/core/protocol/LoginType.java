/*
 * Login routes, each with a lowercase string form that the static block assigns. fromString parses
 * that form back into a constant.
 */
package com.uc.account.sdk.core.protocol;

import android.text.TextUtils;

/**
 * @Description: 登录类型
 */

public enum LoginType {
    SMS, THIRDPARTY, USERNAME_PASSWORD;

    private String typeValue;

    static {
        SMS.typeValue = "sms";
        THIRDPARTY.typeValue = "thirdparty";
        USERNAME_PASSWORD.typeValue = "username_password";
    }

    public final String getLoginType() {
        return typeValue;
    }

    /**
     * Matches without regard to case, so "SMS" or "sms" gives SMS. Null, empty or unknown text
     * returns null, and callers must check for it.
     */
    public static LoginType fromString(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (LoginType loginType : values()) {
                if (value.equalsIgnoreCase(loginType.getLoginType())) {
                    return loginType;
                }
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return "LoginType{" +
                "mLoginType='" + typeValue + '\'' +
                '}';
    }
}
