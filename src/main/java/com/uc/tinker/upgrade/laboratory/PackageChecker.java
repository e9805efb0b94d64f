package com.uc.tinker.upgrade.laboratory;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

/** Checks a patch package before it is applied: 0 ok, -1 missing or empty, -2 not a zip archive. */
public final class PackageChecker {
    private final Context context;

    public PackageChecker(Context context) {
        this.context = context;
    }

    public int checkPackage(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            return -1;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return zip.size() > 0 ? 0 : -2;
        } catch (Exception e) {
            return -2;
        }
    }
}
