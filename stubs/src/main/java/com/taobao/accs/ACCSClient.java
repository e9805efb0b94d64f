// Stand-in for the ACCS SDK (com.taobao.accs.ACCSClient): one client per config tag. No ACCS
// server is reached (its hosts are only kept); bindApp answers success on the main thread.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, ACCSClient> clients = new ConcurrentHashMap<>();

    public final AccsClientConfig config;
    public volatile String boundAppId;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void init(Context context, AccsClientConfig config) {
        AccsClientConfig.keep(config);
        clients.put(config.tag, new ACCSClient(config));
    }

    public static ACCSClient getAccsClient(String tag) {
        ACCSClient client = clients.get(tag);
        if (client == null) {
            throw new IllegalStateException("ACCSClient not init for tag " + tag);
        }
        return client;
    }

    public void bindApp(String appId, final IAppReceiver receiver) {
        boundAppId = appId;
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.onBindApp(200));
        }
    }
}
