/*
 * Turns a byte count into a megabyte string with at most one decimal digit.
 */
package com.huawei.updatesdk.support.storage;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.WeakHashMap;

public final class FileSizeFormatter {
    private static WeakHashMap<String, SoftReference<String>> sizeCache = new WeakHashMap<>();

    public static String formatSize(long j) {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        decimalFormat.applyPattern("#.#");
        // Divides by 1024 twice, so 1572864 bytes gives 1.5MB; Locale.US keeps the decimal
        // separator a dot.
        double d = j;
        return decimalFormat.format(d / 1024.0d / 1024.0d) + "MB";
    }
}
