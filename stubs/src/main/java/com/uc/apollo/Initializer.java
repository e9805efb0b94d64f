// Stand-in for the Apollo media SDK's com.uc.apollo.Initializer (native player library): init loads nothing.
package com.uc.apollo;

import android.content.Context;

public final class Initializer {
    static boolean inited;

    public static void init(Context context, boolean debug) {
        inited = true;
    }
}
