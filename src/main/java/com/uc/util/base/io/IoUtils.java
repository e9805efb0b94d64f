/*
 * Wraps common stream operations: a close that ignores null and swallows any exception, and a copy
 * that pumps an InputStream into an OutputStream via copyBytes and narrows the byte count to int.
 */
package com.uc.util.base.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 对几个常用IO接口的包装
 */
public final class IoUtils {
    /**
     * 关闭IO， 对null或异常不敏感.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 复制流数据, 返回写入的字节数; 输入流为null或字节数超出int范围时返回-1
     */
    public static int copy(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        if (inputStream == null) {
            return -1;
        }

        long numBytes = copyBytes(inputStream, outputStream);
        // A null outputStream makes copyBytes return -1, which passes this check and also comes
        // back as -1; counts above 2147483647 map to -1 here.
        if (numBytes > Integer.MAX_VALUE) {
            // 仅当文件大小超过2G，数值才有可能溢出
            return -1;
        }
        return (int)numBytes;
    }

    /**
     * 把inputStream中的数据写入outputStream, 返回写入的字节数
     */
    private static long copyBytes(final InputStream inputStream,
            final OutputStream outputStream)
            throws IOException {
        if (inputStream == null || outputStream == null) {
            return -1;
        }

        // Reads in 4096-byte chunks until read returns -1, so a 10000-byte stream takes reads of
        // 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        long numBytes = 0;
        while (true) {
            int n = inputStream.read(buffer);
            if (-1 == n) {
                break;
            }
            outputStream.write(buffer, 0, n);
            numBytes += n;
        }
        return numBytes;
    }
}
