package com.uc.platform.sample;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app under Robolectric: Robolectric uses a "Test" + application class beside the manifest's
 * one. It adds the host's part that Robolectric lacks:
 * <ul>
 * <li>each test is a new process start, but Robolectric keeps static state between tests, so the
 * once-per-process guards of the patch manager (the app's and Tinker's), DataWings' process-wide
 * state and usertrack's manager are cleared before each start;</li>
 * <li>the app runs in its main process: it has a pid and a running-process entry, as on a device;</li>
 * <li>binding to one of the app's own services creates the service and hands its binder to the
 * connection, as Android does (Robolectric would connect with a null binder).</li>
 * </ul>
 */
public class TestSampleApplication extends SampleApplication {
    private static final Thread.UncaughtExceptionHandler HOST_CRASH_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void attachBaseContext(Context base) {
        reset("com.uc.tinker.upgrade.TinkerManager", "initialized", false);
        reset("com.uc.tinker.upgrade.TinkerManager", "instance", null);
        reset("com.tencent.tinker.lib.tinker.Tinker", "sInstance", null);
        reset("com.tencent.tinker.lib.tinker.Tinker", "sInstalled", false);
        runInMainProcess(base);
        // the CMS diff throttle is per process
        reset("com.uc.sdk.cms.model.CMSUpdateManager", "lastCheckTime", 0L);
        // the patch manager's crash handler chains to the one before it: one chain per process
        Thread.setDefaultUncaughtExceptionHandler(HOST_CRASH_HANDLER);
        resetDataWings();
        // push's vendor modules, added once per start and all started on each registration answer
        clear("com.uc.push.export.PushConfigBuilder$PushSettings", "modules");
        // usertrack's lifecycle listener counts started activities per process
        com.uc.base.usertrack.UsertrackManager.Holder.instance = new com.uc.base.usertrack.UsertrackManager();
        keepOffTheNetwork();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalImages.keepGlideOffline(this);
    }

    /**
     * Nothing leaves the machine: unless a test points them at its own local server, the hosts the
     * app starts talking to (CMS, upgrade, push sync, feeds) go to a closed port on 127.0.0.1.
     */
    private static void keepOffTheNetwork() {
        String closed = "127.0.0.1:9";
        setIfUnset("platform.net.hosts", "cms-api.example=" + closed + ",cms-daily.example=" + closed
                + ",updates.example=" + closed + ",staging.example=" + closed);
        setIfUnset("unet.host.map", "sync.example=" + closed + ",sync-test.example=" + closed
                + ",dc.example=" + closed + ",dc-test.example=" + closed);
        setIfUnset("feeds.base.url", "http://" + closed + "/api/");
    }

    /**
     * Android runs the app in a process of its own, listed under its pid with the package's name.
     * Robolectric gives pid 0, for which Tinker (which caches the name it finds) finds no process:
     * it then takes the start for another process and schedules no patch check.
     */
    private static void runInMainProcess(Context base) {
        ShadowProcess.setPid(4242);
        Shadows.shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(base.getPackageName(), 4242, null)));
        reset("com.tencent.tinker.loader.shareutil.ShareTinkerInternals", "processName", null);
    }

    private static void setIfUnset(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** DataWings' process-wide state: config, boot task, instances, upload and bridge registrations. */
    private static void resetDataWings() {
        reset("com.uc.datawings.DataWingsEnv", "sharedConfig", null);
        reset("com.uc.datawings.DataWingsEnv", "bootDone", false);
        reset("com.uc.datawings.DataWingsEnv", "envMap", new ConcurrentHashMap<>());
        reset("com.uc.datawings.DataWings", "wingsMap", new ConcurrentHashMap<>());
        reset("com.uc.datawings.DataWings", "serviceBound", false);
        reset("com.uc.datawings.DataWings", "uploadBroadcastSent", false);
        reset("com.uc.datawings.UploadEntrance", "registeredKeys", new HashSet<>());
        reset("com.uc.datawings.debug.DebugBridgeManager", "lifecycleCallbacks", null);
        reset("com.uc.datawings.debug.DebugBridgeManager", "bridgeUrl", null);
        clear("com.uc.datawings.nativelib.LibDataWings", "BY_KEY");
    }

    private static void clear(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((java.util.Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(String className, String fieldName, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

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
