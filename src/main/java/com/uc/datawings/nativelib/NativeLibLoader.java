/*
 * Loads the native library at most once per process, unless a configured block list disallows it,
 * and caches whether that worked; also flattens string maps into alternating key and value arrays.
 */
package com.uc.datawings.nativelib;

import com.uc.datawings.DataWingsEnv;

import java.util.Map;
import java.util.Set;

public class NativeLibLoader {
    public static volatile boolean nativeLoaded;
    private static volatile boolean nativeChecked;

    // 将 Map 展开为 key、value 交替排列的数组
    public static String[] flattenMap(Map<String, String> param) {
        Set<Map.Entry<String, String>> entrySet = param.entrySet();
        // Example: a map {a=1, b=2} yields [a, 1, b, 2] in the map's iteration order; an empty map
        // yields an empty array.
        String[] result = new String[entrySet.size() * 2];
        int count = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            result[count++] = entry.getKey();
            result[count++] = entry.getValue();
        }
        return result;
    }


    /**
     * 尝试加载native库
     * 在第一次被调用后，返回结果就会被缓存
     *
     * @return 加载成功则返回true
     */
    public static boolean isNativeLoaded() {
        // Double-checked under the class lock so concurrent first callers attempt the load once;
        // nativeChecked is set even after a failure, so a failed load is never retried and false
        // stays cached.
        if (!nativeChecked) {
            synchronized (NativeLibLoader.class) {
                if (!nativeChecked) {
                    try {
                        DataWingsEnv.Options.BlackList blackList = DataWingsEnv.sharedConfig.blackList;
                        // A missing block list allows loading.
                        if (blackList == null || blackList.isAllowed("datawings")) {
                            LibDataWings.loadLibrary();
                            nativeLoaded = true;
                        }
                    } catch (Throwable ignored) {
                    }
                    nativeChecked = true;
                }
            }
        }
        return nativeLoaded;
    }


}
