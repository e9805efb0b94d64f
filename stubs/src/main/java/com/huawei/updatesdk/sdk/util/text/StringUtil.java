// Stand-in for the Huawei update SDK's StringUtil: null or empty check.
package com.huawei.updatesdk.sdk.util.text;

public final class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
