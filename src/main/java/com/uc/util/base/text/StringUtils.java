/*
 * Null-safe check that a sequence is null or has length 0.
 */
package com.uc.util.base.text;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
