/*
 * Keeps one DataWings per key in a process-wide map, each bound to the DataWingsEnv registered
 * under that key and to a native instance handle from LibDataWings. getOrCreate builds an instance
 * lazily under a class lock. When the native library is loaded and the handle is nonzero, it posts
 * a task to MatcherHelper.handler that starts watching the env's cfg/match directory, loads
 * MatchConfig and sets matcherReady. The native* methods forward records, flush waits, upload
 * starts and runtime stats to the native instance by its handle. A static ServiceConnection keeps
 * the binder of a bound service.
 */
package com.uc.datawings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.FileObserver;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.uc.datawings.debug.DebugBridgeManager;
import com.uc.datawings.nativelib.LibDataWings;
import com.uc.datawings.nativelib.NativeLibLoader;
import com.uc.datawings.match.MatchConfig;
import com.uc.datawings.match.MatcherHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataWings {
    /**
     * Written only inside the synchronized block of getOrCreate; the first lookup there reads it
     * without the lock.
     */
    private static volatile ConcurrentHashMap<String, DataWings> wingsMap = new ConcurrentHashMap<>();

    private String key;
    private DataWingsEnv env;

    // native 实例句柄，0 表示未创建
    long instanceId;

    /**
     * True when the native library is not loaded or the handle is 0, unless the env is in debug
     * mode.
     */
    boolean disabled = false;
    boolean matcherReady = false;
    /**
     * Stays null until the posted load runs, and also while a debug bridge URL keeps the loaded
     * config from being applied.
     */
    @Nullable
    MatchConfig matcher;

    private DataWings(String key, long instanceId, DataWingsEnv env, boolean disabled) {
        this.key = key;
        this.instanceId = instanceId;
        this.env = env;
        this.matcher = null;
        // A debug env is never disabled, even with a zero handle: debug=true and disabled=true
        // gives false.
        this.disabled = (!this.env.isDebug() && disabled);
        if (!this.disabled) {
            // Only an enabled instance is published on its env, so env.wings is left unchanged for
            // a disabled one.
            this.env.wings = this;
        }
    }

    private static long getInstanceId(String key, DataWingsEnv env) {
        return LibDataWings.getInstanceId(key, env);
    }

    @Nullable
    public static DataWings getOrCreate(String key) {
        DataWings dataWings = wingsMap.get(key);
        if (dataWings == null) {
            synchronized (DataWings.class) {
                dataWings = wingsMap.get(key);
                if (dataWings == null) {
                    // With no registered env nothing is cached and null is returned, so a later
                    // call for the same key tries again once the env exists.
                    DataWingsEnv env = DataWingsEnv.find(key); // 可能为空
                    if (env != null) {
                        final boolean loaded = NativeLibLoader.isNativeLoaded();
                        // A handle of 0 stands both for "library not loaded" and for a failed
                        // native creation.
                        final long ins = loaded ? getInstanceId(key, env) : 0;
                        dataWings = new DataWings(
                                key,
                                ins,
                                env,
                                !loaded || ins == 0
                        );

                        // Disabled instances are cached too, so native creation is not retried for
                        // this key.
                        wingsMap.put(key, dataWings);

                        if (loaded && ins != 0) {
                            final DataWings created = dataWings;
                            // Starting the observer before the first load means a config file
                            // moved in while loading still triggers a reload.
                            MatcherHelper.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 感知特征配置文件是否变化
                                    created.observeMatchConfig(env, key);
                                    // 读取配置
                                    MatchConfig mc = MatchConfig.load(env);
                                    // With a debug bridge URL present the current matcher is kept,
                                    // which on this first load is still null.
                                    created.matcher = DebugBridgeManager.hasBridgeUrl() ? created.matcher : mc;
                                    // Set even when the matcher stayed null, so it marks that
                                    // loading finished, not that a config exists.
                                    created.matcherReady = true;
                                }
                            });
                        }
                    }
                }
            }
        }
        return dataWings;
    }

    /**
     * The map keeps each key's observer reachable, because a FileObserver that is garbage
     * collected stops watching.
     */
    private static final Map<String, FileObserver> observers = new ConcurrentHashMap<>();
    private void observeMatchConfig(final DataWingsEnv env, final String key) {
        final String path = env.getRootPath() + "/cfg/match/";

        // Only MOVED_TO events are watched, so a reload happens when a file is renamed into the
        // directory, not when one is written in place.
        FileObserver observer = new FileObserver(path, FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                if (event == FileObserver.MOVED_TO) {
                    MatcherHelper.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MatchConfig mc = MatchConfig.load(env);
                            // Reloads on the same handler as the first load and applies the same
                            // debug-bridge rule.
                            matcher = DebugBridgeManager.hasBridgeUrl() ? matcher : mc;
                            new StringBuilder("on moved to file，rsp_vid = ")
                                    .append(MatcherHelper.getVidString(key));
                        }
                    });
                }
            }
        };
        // A second call for the same key replaces the stored observer.
        observers.put(key, observer);
        observer.startWatching();
    }

    /**
     * String map with chainable puts; a repeated key overwrites its earlier value.
     */
    public static class Dimensions extends HashMap<String, String> {

        public static Dimensions newInstance() {
            return new Dimensions();
        }

        public Dimensions build(String key, String value) {
            put(key, value);
            return this;
        }

        public Dimensions build(Map<String, String> newMap) {
            putAll(newMap);
            return this;
        }
    }

    static boolean uploadBroadcastSent = false;

    private void nativeRecord(final long instanceId,
                                     final int op,
                                     @Nullable final String procName,
                                     final int pid,
                                     final long timestamp,
                                     final int category,
                                     final String[] attributes,
                                     final boolean persistent) {
        LibDataWings.record(instanceId, op, procName, pid, timestamp, category, attributes, persistent);
    }
    private static void nativeWaitForFlush(final long instanceId, final Runnable runnable) {
        LibDataWings.waitForFlush(instanceId, runnable);
    }
    /**
     * UploadEntrance.startUploads calls this once per env key, and only for instances that are not
     * disabled.
     */
    void nativeStartUpload(final long instanceId) {
        LibDataWings.startUpload(instanceId);
    }

    /**
     * Reached from XSdkInner.notifyStats.
     */
    void nativeNotifyRuntimeStatsChange(final long instanceId, int stats) {
        LibDataWings.notifyRuntimeStatsChange(instanceId, stats);
    }
    /**
     * Set by serviceConnection when the service connects; null until then.
     */
    static IBinder binder;
    static boolean serviceBound = false;
    /**
     * A disconnect leaves serviceBound true, so DataWingsTask does not bind again.
     */
    static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = iBinder;
            serviceBound = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) { }
    };

    public static String eventSourceKey = "ev_sr";
}
