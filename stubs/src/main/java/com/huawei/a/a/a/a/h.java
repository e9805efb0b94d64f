// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the log.
package com.huawei.a.a.a.a;

public class h {
    public static void i(String msg) {
    }

    public static void e(String msg) {
    }

    public static void d(String msg) {
    }
}
