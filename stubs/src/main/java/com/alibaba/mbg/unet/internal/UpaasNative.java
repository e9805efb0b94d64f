// Stand-in for the UPaaS part of the UNet native library (the long connection that carries RMB
// push messages): the natives of UpaasManagerInternalJni hand on to this class. It keeps what the
// app sends (receipts, sync requests, settings), answers with the @CalledByNative callbacks, and
// lets a replacement push server (stubs: localserver.push.PushSyncServer) deliver RMB messages
// and connection states as the long connection would.
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.upaas.RmbMessageCallback;
import com.alibaba.mbg.upaas.SecurityGuardWrapper;

import java.util.ArrayList;
import java.util.List;

public final class UpaasNative {
    private static volatile RmbMessageCallback rmbCallback;
    private static volatile SecurityGuardWrapper securityGuard;
    private static volatile boolean callbackSet;
    private static volatile int state = 0;
    private static volatile String appId;
    private static final List<String[]> receipts = new ArrayList<>();
    private static final List<String[]> upaasRequests = new ArrayList<>();

    private UpaasNative() {
    }

    // ---- natives of UpaasManagerInternalJni, by their names ----

    static String nativeGetUpaasState() {
        return getUpaasState();
    }

    static void nativeSendRequestViaUpaas(String apiName, String apiVersion, String param) {
        sendRequestViaUpaas(apiName, apiVersion, param);
    }

    static void nativeSetCallback() {
        setCallback();
    }

    static void nativeSetRmbCallback(RmbMessageCallback callback) {
        setRmbCallback(callback);
    }

    static void nativeSendRmbReceipt(String instanceId, String messageJson) {
        sendRmbReceipt(instanceId, messageJson);
    }

    static void nativeSetBackgroudHeartbeatTimeoutInSecond(int timeoutInSecond) {
    }

    static void nativeTryUpaasHeartbeat() {
    }

    static void nativeInit(long timeout, String id, String appKey, String appSecret, SecurityGuardWrapper wrapper) {
        init(timeout, id, appKey, appSecret, wrapper);
    }

    static void nativeSetExData(String[] exData) {
    }

    static void init(long timeout, String id, String appKey, String appSecret, SecurityGuardWrapper wrapper) {
        appId = id;
        securityGuard = wrapper;
    }

    static void setCallback() {
        callbackSet = true;
    }

    static void setRmbCallback(RmbMessageCallback callback) {
        rmbCallback = callback;
    }

    static String getUpaasState() {
        return "state:" + state + ";net:" + (state == 1 ? 1 : 0);
    }

    static void sendRmbReceipt(String instanceId, String messageJson) {
        synchronized (receipts) {
            receipts.add(new String[]{instanceId, messageJson});
        }
    }

    static void sendRequestViaUpaas(String apiName, String apiVersion, String param) {
        synchronized (upaasRequests) {
            upaasRequests.add(new String[]{apiName, apiVersion, param});
        }
    }

    // ---- driven by the replacement push server or a run ----

    /** The long connection changes state (1 = connected); reported as the native library does. */
    public static void changeState(int newState, int code, String message) {
        state = newState;
        UnetNative.callback(UpaasManagerInternalJni.class, "onUpaasStateChange",
                new Class<?>[]{int.class, int.class, String.class}, newState, code, message);
    }

    public static void fetchVid(String vid) {
        UnetNative.callback(UpaasManagerInternalJni.class, "onVidFetch", new Class<?>[]{String.class}, vid);
    }

    /** An RMB message arrives on the long connection. Returns false when no receiver is set. */
    public static boolean deliverRmbMessage(String messageJson, String instanceId) {
        RmbMessageCallback callback = rmbCallback;
        if (callback == null) {
            return false;
        }
        callback.onReceivedData(messageJson, instanceId);
        return true;
    }

    public static boolean isCallbackSet() {
        return callbackSet;
    }

    public static String getAppId() {
        return appId;
    }

    /** Signs through the app's SecurityGuard wrapper, as the native library does for its requests. */
    public static String sign(String content) {
        SecurityGuardWrapper wrapper = securityGuard;
        return wrapper == null ? null : wrapper.signRequest(content, 3);
    }

    /** Receipts sent so far: {instanceId, json}. */
    public static List<String[]> getReceipts() {
        synchronized (receipts) {
            return new ArrayList<>(receipts);
        }
    }

    /** Requests sent through the long connection so far: {api, version, param}. */
    public static List<String[]> getUpaasRequests() {
        synchronized (upaasRequests) {
            return new ArrayList<>(upaasRequests);
        }
    }
}
