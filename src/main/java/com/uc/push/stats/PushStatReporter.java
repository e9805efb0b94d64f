/*
 * Builds and sends click and show statistics for push messages through a lazily created singleton.
 * Each report copies message fields, the current hour and the screen state into a string map and
 * hands it to PushStat under an event name. The screen helpers read mContext. If it is unset,
 * their exceptions are caught and they fall back to defaults.
 */
package com.uc.push.stats;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.uc.push.model.PushMessage;
import com.uc.pushbase.stat.PushStat;

import java.util.Calendar;
import java.util.HashMap;

public final class PushStatReporter {
    private static PushStatReporter sInstance;

    public Context mContext;

    public static PushStatReporter getInstance() {
        if (sInstance == null) {
            sInstance = new PushStatReporter();
        }
        return sInstance;
    }

    public final void reportClick(PushMessage pushMessage) {
        HashMap<String, String> buildParams = buildParams(pushMessage);
        PushStat.getInstance().report(buildParams, "click_push");
    }

    public final void reportShow(PushMessage pushMessage) {
        HashMap<String, String> buildParams = buildParams(pushMessage);
        PushStat.getInstance().report(buildParams, "show_push");
    }

    public final HashMap<String, String> buildParams(PushMessage pushMessage) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("msgId", pushMessage.msgId);
        hashMap.put("bus", pushMessage.bus);
        hashMap.put("channel", pushMessage.channel);
        hashMap.put("cmd", pushMessage.cmd);
        hashMap.put("url", pushMessage.openUrl);
        hashMap.put("style", String.valueOf(pushMessage.style));
        // Field 11 is Calendar.HOUR_OF_DAY in the default time zone, so a report at 3:40 pm sends
        // "15".
        hashMap.put("hour", String.valueOf(Calendar.getInstance().get(11)));
        hashMap.put("screen_on", isScreenOn() ? "1" : "0");
        hashMap.put("screen_lock", isScreenLocked() ? "1" : "0");
        // Flags are "1" or "0". On errors the helpers report the screen as off and unlocked, and
        // isPortrait reports portrait.
        hashMap.put("screen_port", !isPortrait() ? "0" : "1");
        return hashMap;
    }

    private boolean isScreenOn() {
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists from API 20, so older devices use isScreenOn.
            if (Build.VERSION.SDK_INT < 20) {
                return powerManager.isScreenOn();
            }
            return powerManager.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }

    // Falls back to portrait when the configuration cannot be read.
    private boolean isPortrait() {
        boolean portrait = true;
        try {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            }
            // Any orientation other than portrait, such as landscape or undefined, yields false.
            portrait = false;
        } catch (Exception e) {
        }
        return portrait;
    }

    private boolean isScreenLocked() {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // Below API 28 the older inKeyguardRestrictedInputMode is used; from 28 onward
            // isKeyguardLocked is used.
            if (Build.VERSION.SDK_INT < 28) {
                return keyguardManager.inKeyguardRestrictedInputMode();
            }
            return keyguardManager.isKeyguardLocked();
        } catch (Exception e) {
            return false;
        }
    }
}
