/*
 * Keeps the current EfsConfig and refreshes it from the config file on disk and from the server.
 * All loading runs as messages on one handler bound to the worker thread's looper. Message 0 reads
 * and parses the file. Message 2 fetches when a newer cver is announced. Message 3 fetches when
 * the stored fetch time is stale or the file is missing, or re-arms itself when the network policy
 * forbids it. After a successful load, listeners waiting in pendingKeys get their requested
 * sdkConfig values on the main thread, and the map is then cleared.
 */
package com.efs.sdk.base.config;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.efs.sdk.base.common.ConfigParser;
import com.efs.sdk.base.control.net.NetworkPolicy;
import com.efs.sdk.base.core.Globals;
import com.efs.sdk.base.observer.ConfigListener;
import com.efs.sdk.base.k.FileDirs;
import com.efs.sdk.base.k.FileUtils;
import com.efs.sdk.base.util.thread.WorkerThreads;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigManager {
    public EfsConfig config;
    public ConfigFileObserver fileObserver;
    /**
     * Each listener maps to the sdkConfig keys it asked for. Every entry is answered on the next
     * successful load and then dropped.
     */
    public Map<ConfigListener, String[]> pendingKeys = new HashMap();
    private ConfigFetcher fetcher = new ServerConfigFetcher();
    /**
     * Every message goes through this one looper, so cases 0, 2 and 3 run one after another and
     * never overlap.
     */
    public ConfigHandler handler = new ConfigHandler(WorkerThreads.handlerThread.getLooper());
    private List<Object> observers = new ArrayList();
    /**
     * Delay before a deferred message 3 runs again. It is taken from connectTimeoutMs, which is
     * 5000 by default.
     */
    private long refreshIntervalMs;
    public Context context = Globals.config.application;

    /**
     * Posts message 0 on a modify event for the watched path, so the file is parsed again on the
     * handler thread rather than on the observer's thread.
     */
    public static final class ConfigFileObserver extends FileObserver {
        ConfigHandler handler;

        public ConfigFileObserver(String path, ConfigHandler handler) {
            super(path);
            this.handler = handler;
        }

        @Override
        public final void onEvent(int event, String path) {
            // 2 is FileObserver.MODIFY: reload the config file from disk
            if (event == 2) {
                this.handler.sendEmptyMessage(0);
            }
        }
    }

    public final class ConfigHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    ConfigManager configManager = ConfigManager.this;
                    // The first load creates the config. Outside debug mode, the host then depends
                    // on intlEnvironment.
                    if (configManager.config == null) {
                        configManager.config = new EfsConfig();
                        if (!Globals.config.isDebugEnabled()) {
                            configManager.config.requestHost = Globals.config.intlEnvironment ? "collector-intl.example" : "collector.example";
                        }
                    }
                    File configFile = FileDirs.getConfigDir(configManager.context, Globals.config.configFileName);
                    if (configFile.exists()) {
                        int attempt = 0;
                        int loaded = 0;
                        // Reads and parses the file at most twice, stopping at the first success.
                        // For example, an empty first read followed by a good second read still
                        // loads.
                        while (attempt < 2) {
                            String text = FileUtils.readText(configFile);
                            if (!TextUtils.isEmpty(text) && ConfigParser.parse(text, configManager.config)) {
                                loaded = 1;
                            }
                            if (loaded != 0) {
                                break;
                            }
                            attempt++;
                        }
                        if (loaded != 0) {
                            configManager.notifyObservers();
                            configManager.flushPendingKeys();
                            return;
                        }
                        // an unreadable config file is removed
                        FileUtils.deleteRecursive(configFile);
                        return;
                    }
                    return;
                case 2:
                    // fetch again only when a newer config version was announced
                    ConfigManager configManager2 = ConfigManager.this;
                    // Reads config.cver directly, so config must already exist when message 2
                    // arrives. For example, arg1 5 against cver 3 triggers a fetch, but 3 against
                    // 3 does not.
                    if (message.arg1 > configManager2.config.cver && NetworkPolicy.INSTANCE.isAllowed()) {
                        configManager2.fetchConfig();
                        return;
                    }
                    return;
                case 3:
                    // With the network allowed, a fetch happens only if the config is expired, and
                    // nothing is rescheduled. Without it, the check is retried after
                    // refreshIntervalMs.
                    if (NetworkPolicy.INSTANCE.isAllowed()) {
                        if (ConfigManager.isConfigExpired()) {
                            ConfigManager.this.fetchConfig();
                            return;
                        }
                        return;
                    }
                    ConfigManager.this.scheduleRefresh();
                    return;
                default:
                    new StringBuilder("Message not support: ").append(message.what);
                    return;
            }
        }

        public ConfigHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * The holder class creates the singleton on first access to instance.
     */
    public static final class ConfigManagerHolder {
        public static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
        this.refreshIntervalMs = Globals.config.connectTimeoutMs;
    }

    /**
     * Reads the time of the last successful fetch from the cst file, which fetchConfig writes as
     * System.currentTimeMillis().
     */
    static boolean isConfigExpired() {
        long lastFetchTime = 0L;
        try {
            File cstFile = FileDirs.getCstDir(Globals.config.application, Globals.config.configFileName);
            if (cstFile.exists()) {
                lastFetchTime = Long.valueOf(FileUtils.readText(cstFile));
            }
        } catch (Throwable th) {
            // a missing or unreadable timestamp counts as expired
        }
        // the config is refreshed at most every 8 hours
        if (System.currentTimeMillis() - lastFetchTime >= 28800000L) {
            return true;
        }
        // Even a recent fetch counts as expired once the config file is gone. For example, a fetch
        // three hours ago gives 10800000 < 28800000, so only the file check decides.
        return !FileDirs.getConfigDir(Globals.config.application, Globals.config.configFileName).exists();
    }

    public final void scheduleRefresh() {
        this.handler.sendEmptyMessageDelayed(3, this.refreshIntervalMs);
    }

    public final int getCver() {
        return this.config != null ? this.config.cver : 0;
    }

    /**
     * Fetches into the existing config, creating one if needed. Only on success does it record the
     * time in the cst file that isConfigExpired reads, and only then are listeners served.
     */
    final void fetchConfig() {
        if (this.config == null) {
            this.config = new EfsConfig();
        }
        boolean fetched = false;
        try {
            fetched = this.fetcher.fetch(this.config);
            if (fetched) {
                FileUtils.writeString(FileDirs.getCstDir(Globals.config.application, Globals.config.configFileName), "" + System.currentTimeMillis());
            }
        } catch (Throwable th) {
            // failures while fetching or storing the timestamp are ignored
        }
        if (fetched) {
            notifyObservers();
            flushPendingKeys();
        }
    }

    /**
     * Carries the server's cver in arg1, so the comparison and any fetch run on the handler
     * thread.
     */
    public final void requestCheck(int serverCver) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.arg1 = serverCver;
        obtainMessage.what = 2;
        this.handler.sendMessage(obtainMessage);
    }

    public final String getUrl(boolean isHttps) {
        if (Globals.config.isDebugEnabled()) {
            return "http://collector-test.example";
        }
        String protocol;
        if (this.config != null) {
            StringBuilder sb = new StringBuilder();
            if (isHttps) {
                protocol = "https://";
            } else {
                protocol = this.config.requestProtocol;
            }
            sb.append(protocol);
            sb.append(this.config.requestHost);
            return sb.toString();
        }
        String fallbackProtocol;
        if (isHttps) {
            fallbackProtocol = "https://";
        } else {
            fallbackProtocol = "http://";
        }
        return fallbackProtocol + (Globals.config.intlEnvironment ? "collector-intl.example" : "collector.example");
    }

    public final void flushPendingKeys() {
        // Delivery is posted to the main looper, so onChange runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Map sdkConfig;
                Map values;
                for (ConfigListener listener : ConfigManager.this.pendingKeys.keySet()) {
                    String[] keys = (String[]) ConfigManager.this.pendingKeys.get(listener);
                    sdkConfig = ConfigManager.this.config.sdkConfig;
                    values = new HashMap();
                    // Keys absent from sdkConfig are skipped. A null or empty key array yields an
                    // empty map, and the listener is still called.
                    if (keys != null && keys.length != 0) {
                        for (String key : keys) {
                            if (sdkConfig.containsKey(key)) {
                                values.put(key, sdkConfig.get(key));
                            }
                        }
                    }
                    listener.onChange(values);
                }
                // Clearing after the loop means each listener is answered once per registration.
                ConfigManager.this.pendingKeys.clear();
            }
        });
    }

    final void notifyObservers() {
        for (Object observer : this.observers) {
        }
    }

    /**
     * Returns an immutable empty map until a config exists.
     */
    public final Map<String, Object> getSdkConfig() {
        return this.config != null ? this.config.sdkConfig : Collections.emptyMap();
    }
}
