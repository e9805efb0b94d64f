/*
 * Gets the OAID from the com.alibaba.openid OpenDeviceId library and always passes the result to
 * the callback. If the library call throws, the callback gets null and the instance reports itself
 * unsupported from then on.
 */
package com.uc.sdk.oaid.provider;

import android.content.Context;

import com.uc.sdk.oaid.callback.OaidCallback;
import com.uc.sdk.oaid.callback.OaidProvider;
import com.uc.sdk.oaid.DebugLog;

final class AlibabaOaidProvider implements OaidProvider {
    /**
     * Starts true and is set false by the first failure; nothing resets it.
     */
    boolean supported = true;

    @Override
    public final void requestOaid(Context context, OaidCallback callback) {
        String oaid = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            oaid = com.alibaba.openid.OpenDeviceId.getOAID(context);
            new StringBuilder("OpenDeviceId getOAID=").append(oaid).append(", costTime=").append(System.currentTimeMillis() - currentTimeMillis);
        } catch (Throwable error) {
            supported = false;
            DebugLog.logError("getOAID fail", error);
        } finally {
            // Running in finally means the callback fires once per request on the calling thread,
            // with null when the lookup threw.
            callback.onOaidResult(oaid);
        }
    }

    @Override
    public final boolean isSupported() {
        return supported;
    }
}
