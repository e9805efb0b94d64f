/*
 * Lists the supported login platforms, each given a lowercase name in a static block, and maps a
 * name string back to its platform.
 */
package com.uc.thirdparty.social.sdk;

import android.text.TextUtils;

public enum ThirdpartyPlatform {
    WECHAT, QQ, ALIPAY, TAOBAO, SMS, USERNAME_PASSWORD;
    private String thirdpartyName;
    static {
        WECHAT.thirdpartyName = "wechat";
        QQ.thirdpartyName = "qq";
        ALIPAY.thirdpartyName = "alipay_account_through";
        TAOBAO.thirdpartyName = "taobao_account_through";
        SMS.thirdpartyName = "sms";
        USERNAME_PASSWORD.thirdpartyName = "username_password";
    }

    public final String getThirdpartyName() {
        return thirdpartyName;
    }

    /**
     * Matches by a linear scan that ignores case, so "WeChat" gives WECHAT; null, empty or unknown
     * names return null rather than throwing.
     */
    public static ThirdpartyPlatform fromPlatformName(String platformName) {
        if (!TextUtils.isEmpty(platformName)) {
            for (ThirdpartyPlatform platform : ThirdpartyPlatform.values()) {
                if (platformName.equalsIgnoreCase(platform.getThirdpartyName())) {
                    return platform;
                }
            }
        }
        return null;
    }
}
