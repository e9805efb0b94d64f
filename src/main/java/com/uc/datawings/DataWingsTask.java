package com.uc.datawings;

import android.content.Context;
import android.content.Intent;

import com.uc.datawings.upload.UploadService;
import com.uc.datawings.util.UploadServiceChecker;

/**
 * Binds UploadService while not yet bound, and sends the upload broadcast on the first run or
 * whenever the service is not running. Failures are ignored, so the next run tries again.
 */
public final class DataWingsTask implements Runnable {

    @Override
    public final void run() {
        final Context context = DataWingsEnv.sharedConfig.mApplication;

        if (!DataWings.serviceBound) {
            try {
                context.bindService(new Intent(context, UploadService.class), DataWings.serviceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Throwable ignored) {
            }
        }

        if (!DataWings.uploadBroadcastSent || !UploadServiceChecker.isUploadServiceRunning(context)) {
            try {
                Intent intent = new Intent("com.uc.datawings.intent.action.UPLOAD");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                DataWings.uploadBroadcastSent = true;
            } catch (Throwable ignored) {
            }
        }
    }
}
