package com.uc.platform.sample.base.datawings;

import java.nio.charset.StandardCharsets;

/** Key text to key bytes (UTF-8); the sample's key is a placeholder of 16 characters, an AES-128 key. */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
