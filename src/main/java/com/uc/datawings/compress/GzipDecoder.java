/*
 * Decompresses a complete gzip byte array in memory by copying 1 KB chunks from a GZIPInputStream
 * into a ByteArrayOutputStream, returning the inflated bytes or null when reading fails.
 */
package com.uc.datawings.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip格式的解码
 */
public final class GzipDecoder {

    public static byte[] gunzip(byte[] bytes) {
        GZIPInputStream gzipInput = null;
        byte[] buffer = new byte[1024];
        int readCount = 0;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            gzipInput = new GZIPInputStream(new ByteArrayInputStream(bytes));
            while((readCount = gzipInput.read(buffer, 0, buffer.length)) >= 0) {
                output.write(buffer, 0, readCount);
            }
        } catch (FileNotFoundException e) {
            // Nulling buffer also marks the failure: the finally block copies the collected output
            // into it only while it is still non-null, so any caught IOException, such as a bad
            // gzip header, makes the method return null.
            buffer = null;
        }catch (IOException e) {
            buffer = null;
        } finally {
            if (gzipInput != null) {
                try {
                    gzipInput.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                    if (buffer != null) {
                        buffer = output.toByteArray();
                    }
                } catch (IOException e) {
                    buffer = null;
                }
            }
        }
        return buffer;
    }
}
