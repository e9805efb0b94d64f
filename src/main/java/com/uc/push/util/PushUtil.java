/*
 * Reports whether this app may post notifications, as NotificationManagerCompat sees it for the
 * context's package.
 */
package com.uc.push.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class PushUtil {
    private PushUtil() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
