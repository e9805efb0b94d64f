package com.uc.platform.base.service.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The platform's security service: secure number, data cipher and request signature. Apps extend it
 * for their secure number. Without the security component's cipher, data passes through unchanged
 * (a copy) and the signature is the lower-case hex MD5 of the text.
 */
public abstract class ISecurityGuardService {

    public abstract String getSecureNo();

    public byte[] encrypt(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] decrypt(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
