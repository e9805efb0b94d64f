/*
 * Two share kinds, each given a lowercase name in the static block. fromString turns such a name
 * back into its constant.
 */
package com.uc.share.sdk.core.protocol;

import android.text.TextUtils;

/**
 * @ClassName: ShareType
 */
public enum ShareType {
    SYSTEM,
    THIRDPARTY;



    static {
        SYSTEM.typeName = "system";
        THIRDPARTY.typeName = "thirdparty";
    }

    private String typeName;



    public final String getShareType() {
        return typeName;
    }



    /**
     * Matches ignoring case, so "SYSTEM" and "System" both give SYSTEM; empty, null or unknown
     * input returns null.
     */
    public static ShareType fromString(String shareType) {
        if (!TextUtils.isEmpty(shareType)) {
            for (ShareType mode : ShareType.values()) {
                if (shareType.equalsIgnoreCase(mode.getShareType())) {
                    return mode;
                }
            }
        }
        return null;
    }
}
