/*
 * Reads CPU facts for device reports: the preferred ABI from the build, named lines of
 * /proc/cpuinfo, and the core count from the runtime. Both cpuinfo readers share one private
 * scanner, which yields "" instead of failing.
 */
package com.uc.util.base.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CpuUtil {
    private CpuUtil() {
    }

    /**
     * Build.SUPPORTED_ABIS lists ABIs in order of preference, so element 0 is the preferred one;
     * an empty array gives "".
     */
    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /** The "Features" line of /proc/cpuinfo, or "" when absent. */
    public static String getCpuFeatures() {
        return cpuInfo("Features");
    }

    /** The "CPU architecture" line of /proc/cpuinfo, or "" when absent. */
    public static String getCpuArchitecture() {
        return cpuInfo("CPU architecture");
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static String cpuInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Only the trimmed text before the first colon is compared, exactly and
                // case-sensitively, so "Features\t: fp asimd" yields "fp asimd". The first
                // matching line wins, and lines with no colon, or with one at the start, are
                // skipped.
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable e) {
            // unreadable: unknown
        }
        return "";
    }
}
