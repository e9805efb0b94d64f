/*
 * Returns wall-clock time as whole Unix seconds, truncated toward zero.
 */
package com.uc.sdk.cms.utils;

public final class TimeUtils {

    /**
     * 获取现在时间（秒）
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
