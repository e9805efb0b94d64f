// Stand-in for the ACCS SDK's helpers (com.taobao.accs.utl.UtilityImpl): the main-process check.
package com.taobao.accs.utl;

import android.content.Context;

public class UtilityImpl {
    public static boolean isMainProcess(Context context) {
        return AdapterUtilityImpl.isMainProcess(context);
    }
}
