package com.uc.datawings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.HashSet;

public class UploadEntrance extends BroadcastReceiver {
    public static boolean started = false;
    /** Timing uploads ask the server for matcher config (proto_ver=1 with the current vid). */
    public static volatile boolean sMatchEnabled = true;
    private static HashSet<String> registeredKeys = new HashSet<>();

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder("收到上传初始化时机广播， ").append(getClass());
        startUploads();
    }

    /**
     * Synchronized, so each env key starts upload at most once per process. A key is marked before
     * getOrCreate, so a null or disabled result is not retried. Envs added later start on the next
     * call.
     */
    /** The upload service came up (bound by DataWingsTask): uploads start if the broadcast has not started them. */
    public static void onServiceCreated() {
        startUploads();
    }

    public static synchronized void startUploads() {
        started = true;
        final Collection<DataWingsEnv> data = DataWingsEnv.envMap.values();
        for (DataWingsEnv env : data) {
            String uniqueKey = env.key;
            if (registeredKeys.contains(uniqueKey)) {
                continue;
            }

            registeredKeys.add(uniqueKey);
            DataWings dataWings = DataWings.getOrCreate(env.key);
            if (dataWings != null && !dataWings.disabled) {
                dataWings.nativeStartUpload(dataWings.instanceId);
            }
        }
    }
}
