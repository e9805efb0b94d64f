// Stand-in for an Alibaba helper (obfuscated com.alibaba.android.a.b_2): SharedPreferences by name.
package com.alibaba.android.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b_2 {
    public static SharedPreferences l(Context context, String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
