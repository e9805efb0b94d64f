/*
 * Compresses bytes into one in-memory gzip stream; closing the GZIPOutputStream before toByteArray
 * writes the trailer, without which the output would be cut short.
 */
package com.efs.sdk.base.k;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class Gzip {
    private Gzip() {
    }

    /** Null for null input or on failure. */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(data);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
