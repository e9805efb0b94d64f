package com.uc.platform.sample;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric (Robolectric uses a "Test" + application class it finds beside the
 * manifest's one). The host's part that Robolectric lacks: binding to one of the app's own
 * services creates the service and hands its binder to the connection, as Android does (Robolectric
 * would connect with a null binder).
 */
public class TestSampleApplication extends SampleApplication {

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        final ComponentName component = service.getComponent();
        if (component != null && getPackageName().equals(component.getPackageName())) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                final IBinder binder = Robolectric.buildService(cls, service).create().get().onBind(service);
                new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(component, binder));
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return super.bindService(service, conn, flags);
    }
}
