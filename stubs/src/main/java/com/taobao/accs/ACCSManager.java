// Stand-in for the ACCS SDK (com.taobao.accs.ACCSManager): keeps the app key.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {
    private static volatile String appKey;

    public static void setAppkey(Context context, String key, int env) {
        appKey = key;
    }

    public static String getAppkey() {
        return appKey;
    }
}
