/*
 * Null-tolerant string checks plus two builders: one joins the first three parts, the other drops
 * UTF-16 surrogate chars.
 */
package com.uc.sdk.cms.utils;

public final class StringUtils {

    /**
     * 判断是否非空字符串了
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断是不是空字符串了
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 比较两个字符串是否相同
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls are equal; a null and a non-null never are.
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * 拼接前三个参数，过滤无效参数
     */
    public static String concat(CharSequence... elements) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            CharSequence element = elements[i];
            if (element != null && element.length() > 0 && !"null".equals(element.toString())) {
                builder.append(element);
            }
        }
        return builder.toString();
    }

    public static String removeSurrogates(String text) {
        if (isEmpty(text)) {
            return text;
        }
        int length = text.length();
        StringBuilder res = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char tmpChar = text.charAt(i);
            // Every char from 0xD800 to 0xDFFF is a surrogate half. So each character outside the
            // Basic Multilingual Plane, such as most emoji, is removed whole, along with any
            // unpaired surrogate.
            if (tmpChar < 0xD800 || tmpChar > 0xDFFF) {
                res.append(tmpChar);
            }
        }
        return res.toString();
    }
}
