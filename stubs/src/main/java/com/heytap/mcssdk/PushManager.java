// Stand-in for the HeyTap (OPPO) push SDK (com.heytap.mcssdk.PushManager): support check (OPPO
// family brands), registration (answers on the main thread with a register id) and the pause/resume switch.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private volatile boolean paused;
    private volatile String registerId;

    public interface RegisterCallback {
        void onRegister(int code, String registerId);
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.equals("oppo") || brand.equals("realme") || brand.equals("oneplus");
    }

    public void register(Context context, String appKey, String appSecret, final RegisterCallback callback) {
        registerId = "heytap-" + Integer.toHexString((appKey + "|" + context.getPackageName()).hashCode());
        final String id = registerId;
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
        }
    }

    public void resumePush() {
        paused = false;
    }

    public void pausePush() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
