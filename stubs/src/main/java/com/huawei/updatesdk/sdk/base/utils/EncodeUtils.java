// Stand-in for the Huawei update SDK's EncodeUtils: URL-encodes a parameter value as UTF-8.
package com.huawei.updatesdk.sdk.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
