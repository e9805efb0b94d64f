package app.channel.activation.sdk.state;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.uc.channelsdk.base.util.SPrefHelper;

/**
 * What the activation SDK remembers: the install (its last update time) that was activated, a failed activation
 * waiting for a retry, and the times of the last two starts.
 */
public final class ActivationStateStore {
    static volatile boolean sRetryPending;
    private final SPrefHelper prefs;
    private final long installUpdateTime;

    public ActivationStateStore(Context context) {
        prefs = SPrefHelper.getInstance(context);
        long updateTime = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            updateTime = info.lastUpdateTime;
        } catch (Exception ignored) {
        }
        installUpdateTime = updateTime;
        sRetryPending = prefs.getLong("uclink_retry_pending", 0L) == 1L;
    }

    /** No activation has been recorded on this device. */
    public boolean isNewInstall() {
        return prefs.getLong("uclink_active_install", -1L) == -1L;
    }

    /** An activation was recorded, but for an earlier install of the package. */
    public boolean isReplaceInstall() {
        long activated = prefs.getLong("uclink_active_install", -1L);
        return activated != -1L && activated != installUpdateTime;
    }

    public static boolean isRetryPending() {
        return sRetryPending;
    }

    /** Each SDK start: the previous start becomes the last active time, now the current one. */
    public void recordStart() {
        prefs.putLong("uclink_last_active_time", prefs.getLong("uclink_current_active_time", 0L));
        prefs.putLong("uclink_current_active_time", System.currentTimeMillis());
    }

    /** Records a successful activation of this install. */
    public void markActivated() {
        prefs.putLong("uclink_active_install", installUpdateTime);
        prefs.putLong("uclink_retry_pending", 0L);
        sRetryPending = false;
    }

    /** Records a failed activation, to be sent again on the next start. */
    public void markFailed() {
        prefs.putLong("uclink_retry_pending", 1L);
        sRetryPending = true;
    }
}
