package com.uc.pushbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Other processes: flushes the push log file on the flush broadcast.
 */
public final class PushLogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogFile file = PushLog.logFile;
        if (file != null) {
            file.flush();
        }
    }
}
