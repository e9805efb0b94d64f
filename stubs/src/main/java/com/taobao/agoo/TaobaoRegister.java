// Stand-in for the ACCS/agoo push SDK (com.taobao.agoo.TaobaoRegister): registration with the
// agoo push service. No server is reached: register answers on the main thread with a device
// token derived from app key and device id (empty app key or device id fails, as the service
// would refuse them); bindAgoo succeeds. The calls are kept for a run to show.
package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaobaoRegister {
    private static volatile String msgReceiveService;
    private static final List<String> calls = new ArrayList<>();

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveService = serviceClassName;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void register(Context context, String tag, String appKey, String authCode, String deviceId,
                                final IRegister callback) {
        record("register:" + tag + ":" + appKey + ":" + deviceId);
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(deviceId);
        final String token = ok ? UUID.nameUUIDFromBytes((appKey + "|" + deviceId).getBytes()).toString() : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.onSuccess(token);
            } else {
                callback.onFailure("-1", "appKey or deviceId empty");
            }
        });
    }

    public static void bindAgoo(Context context, final ICallback callback) {
        record("bindAgoo");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    /** The calls made so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }
}
