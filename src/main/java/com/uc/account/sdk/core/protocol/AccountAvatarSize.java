/*
 * Avatar size choices, each paired with the lowercase string that the static block assigns and
 * getAvatarSizeType returns, so BIG gives "big".
 */
package com.uc.account.sdk.core.protocol;

/**
 * @Description: 头像类型
 */

public enum AccountAvatarSize {
    PUMY,
    NORMAL,
    BIG,
    GREAT,
    ORIGINAL;

    private String sizeValue;

    static {
        PUMY.sizeValue = "pumy";
        NORMAL.sizeValue = "normal";
        BIG.sizeValue = "big";
        GREAT.sizeValue = "great";
        ORIGINAL.sizeValue = "original";
    }

    public final String getAvatarSizeType() {
        return sizeValue;
    }
}
