// Stand-in for the Huawei update SDK's TextUtil: null, empty or whitespace-only counts as blank.
package com.huawei.updatesdk.sdk.common.utils;

public final class TextUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
