/*
 * Counts CPU cores by listing the cpuN entries under the sysfs cpu directory, falling back to the
 * runtime's processor count. The result is cached in static fields.
 */
package com.uc.cpu;

import java.io.File;
import java.io.FileFilter;

public final class CpuInfo {

    private static boolean cpuCountResolved = false;
    private static int cpuCount = 1;

    private static boolean cpuFlag = false;
    private static int cpuCache = -1;
    private static String cpuText = null;
    private static boolean cpuReady = false;

    private static String cpuArch = "";
    private static String cpuHardware = "";
    private static String cpuFeatures = "";
    private static final Object cpuLock = new Object();

    public static int getCpuCount() {
        // Later calls return the cached value without touching the file system.
        if (cpuCountResolved) {
            return cpuCount;
        }

        try {
            // Accepts entries named "cpu" followed only by digits
            final class CpuDirFilter implements java.io.FileFilter {
                @Override
                public final boolean accept(java.io.File file) {
                    String str = file.getName();
                    // Matches "cpu0" and "cpu12" but not "cpufreq" or "cpuidle". A bare "cpu" also
                    // passes because the digit loop is empty.
                    if (str.startsWith("cpu")) {
                        for (int i = 3; i < str.length(); i++) {
                            if (!Character.isDigit(str.charAt(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            }

            java.io.File file = new java.io.File("/sys/devices/system/cpu/");
            java.io.FileFilter filter = new CpuDirFilter();
            // If the directory cannot be listed, listFiles returns null and the length access
            // throws. The catch below then leaves cpuCount at its prior value.
            cpuCount = file.listFiles(filter).length;
        } catch (Throwable ignored) {
        }
        // A sysfs count of 0 or 1 is replaced by availableProcessors, so an empty or failed
        // listing still yields the JVM's figure.
        if (cpuCount <= 1) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        cpuCountResolved = true;
        return cpuCount;
    }
}
