/*
 * Wraps URLEncoder with UTF-8 in form style, so "a b&c" becomes "a+b%26c"; the raw value comes
 * back only if encoding throws.
 */
package com.uc.platform.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    /**
     * UTF-8 form encoding; null stays null.
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
