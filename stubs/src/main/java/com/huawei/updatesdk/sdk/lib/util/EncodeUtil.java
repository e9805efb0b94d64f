// Stand-in for the Huawei update SDK's EncodeUtil: Base64 text of a string's UTF-8 bytes (flags as in android.util.Base64).
package com.huawei.updatesdk.sdk.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class EncodeUtil {
    public static String encode(String str, int flags) {
        return str == null ? null : Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), flags);
    }
}
