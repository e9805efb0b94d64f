/*
 * A static bridge to the native Upaas layer. The native* methods forward straight to UpaasNative,
 * and the @CalledByNative methods deliver native events to two static listener fields. Vid results
 * reach only vidListener and server URLs reach only serverUrlListener, while state changes reach
 * both. Each callback copies its listener into a local and skips delivery when it is null, so
 * listeners can be set or cleared at any time. onLog ignores its argument.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;
import com.alibaba.mbg.upaas.RmbMessageCallback;
import com.alibaba.mbg.upaas.SecurityGuardWrapper;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace
@Api
public final class UpaasManagerInternalJni {

    @Api
    public interface VidListener {
        void onVidFetch(String vid);
        void onUpaasState(int net);
    }

    @Api
    public interface UpaasStateListener {
        void onStateChange(int state, int netCode, String message);
        void onServerUrlFetched(String url);
    }

    /**
     * Static and shared by all callers. Each callback reads these fields again, so a new
     * assignment takes effect on the next native call.
     */
    public static VidListener vidListener;
    public static UpaasStateListener serverUrlListener;

    @CalledByNative
    private static void onLog(String onLog) {}

    public static String nativeGetUpaasState() { return UpaasNative.nativeGetUpaasState(); }

    public static void nativeSendRequestViaUpaas(String apiName, String apiVersion, String param) { UpaasNative.nativeSendRequestViaUpaas(apiName, apiVersion, param); }

    public static void nativeSetCallback() { UpaasNative.nativeSetCallback(); }

    public static void nativeSetRmbCallback(RmbMessageCallback callBack) { UpaasNative.nativeSetRmbCallback(callBack); }

    public static void nativeSendRmbReceipt(String instanceId, String messageJson) { UpaasNative.nativeSendRmbReceipt(instanceId, messageJson); }

    public static void nativeSetBackgroudHeartbeatTimeoutInSecond(int timeoutInSecond) { UpaasNative.nativeSetBackgroudHeartbeatTimeoutInSecond(timeoutInSecond); }

    public static void nativeTryUpaasHeartbeat() { UpaasNative.nativeTryUpaasHeartbeat(); }

    public static void nativeInit(long upaasInitTimeout, String appId, String appKey, String appSecret,
            SecurityGuardWrapper wrapper) { UpaasNative.nativeInit(upaasInitTimeout, appId, appKey, appSecret, wrapper); }

    public static void nativeSetExData(String[] exData) { UpaasNative.nativeSetExData(exData); }

    // --------- callback from CPP code --------------

    @CalledByNative
    private static void onVidFetch(String vid) {
        // The field is read once, so clearing it between the null check and the call cannot cause
        // a NullPointerException.
        final VidListener listener = vidListener;
        if (listener == null) {
            return;
        }
        listener.onVidFetch(vid);
    }

    @CalledByNative
    private static void OnUpaasDidGetServerUrl(String url) {
        final UpaasStateListener callback = UpaasManagerInternalJni.serverUrlListener;
        if (callback != null) {
            callback.onServerUrlFetched(url);
        }
    }

    @CalledByNative
    private static void onUpaasStateChange(int state, int upaasCode, String message) {
        // vidListener receives only the state; upaasCode and message go only to serverUrlListener.
        final VidListener listener = vidListener;
        if (listener != null) {
            listener.onUpaasState(state);
        }

        final UpaasStateListener callback = UpaasManagerInternalJni.serverUrlListener;
        if (callback != null) {
            callback.onStateChange(state, upaasCode, message);
        }
    }
}
