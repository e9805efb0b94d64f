package com.uc.datawings.upload;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The upload URL's check value (hex MD5) and the URL-safe form of the uuid. */
public final class UploadSigner {
    private UploadSigner() {
    }

    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "00000000";
        }
    }

    public static String encodeUuid(String uuid) {
        return Base64.encodeToString(uuid.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
