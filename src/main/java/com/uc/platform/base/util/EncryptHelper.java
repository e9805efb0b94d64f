package com.uc.platform.base.util;

import android.util.Base64;

import com.uc.platform.base.PlatformInnerAPI;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class EncryptHelper {
    private EncryptHelper() {
    }

    public static byte[] encrypt(byte[] data) {
        return PlatformInnerAPI.encrypt(data);
    }

    /** Encrypts the UTF-8 text, then Base64 (no wrap) and URL-encodes it; "" for empty input or failure. */
    public static String encryptAndUrlEncode(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] data = encrypt(text.getBytes(StandardCharsets.UTF_8));
            return URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
