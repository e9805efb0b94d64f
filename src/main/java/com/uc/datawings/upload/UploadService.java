/*
 * Tells UploadEntrance when the service is created; binding returns an empty Binder with no
 * methods of its own.
 */
package com.uc.datawings.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.uc.datawings.UploadEntrance;

public class UploadService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        UploadEntrance.onServiceCreated();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
