/*
 * Reports whether a path exists on disk; a null path gives false.
 */
package com.uc.share.sdk.util;

import java.io.File;

public final class FileUtil {

    public static boolean fileExists(String filePath) {
        if (filePath != null) {
            final File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

}
