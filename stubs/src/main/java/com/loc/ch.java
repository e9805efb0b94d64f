// Stand-in for the AMap location SDK's internal error reporter (com.loc.ch): logs the error.
package com.loc;

import android.util.Log;

public final class ch {
    private ch() {
    }

    public static void a(Throwable th, String className, String method) {
        Log.w("AMapLocation", className + "." + method, th);
    }
}
