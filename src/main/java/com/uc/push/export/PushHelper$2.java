/*
 * Logs the outcome of a setAlias request at error level under the PushService tag, adding the two
 * failure strings when it fails.
 */
package com.uc.push.export;

import com.taobao.agoo.ICallback;
import com.uc.pushbase.PushLog;

final class PushHelper$2 extends ICallback {
    PushHelper$2() {
    }

    @Override
    public final void onSuccess() {
        PushLog.e("PushService", "setAlias success --------- ");
    }

    @Override
    public final void onFailure(String s, String s2) {
        PushLog.e("PushService", "setAlias failure --------- " + s + "  " + s2);
    }
}
