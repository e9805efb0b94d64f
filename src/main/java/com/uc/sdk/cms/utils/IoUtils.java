/*
 * Closes streams without letting a failure escape: null is ignored, and any Throwable from close
 * is only logged.
 */
package com.uc.sdk.cms.utils;

import java.io.Closeable;
import java.io.InputStream;

public final class IoUtils {
    /**
     * 关闭流
     */
    public static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable throwable) {
                Logger.w(throwable);
            }
        }
    }

    /**
     * 关闭流
     */
    public static void safeClose(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Throwable throwable) {
                Logger.w(throwable);
            }
        }
    }
}
