// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the object-description helper.
package com.huawei.a.a.a.a;

public class m {
    public static String D(Object o) {
        return o == null ? "null" : o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
