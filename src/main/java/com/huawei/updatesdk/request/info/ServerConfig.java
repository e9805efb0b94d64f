/*
 * Response that carries a server list and applies it to the download layer. applyConnectionParams
 * first rebuilds DownloadManager's server entries from the list. It then saves the manager's IPs
 * and HTTP/HTTPS domain names to the ConnectionParam preferences. Finally it derives a backup
 * store URL from type-3 entries and saves it in UpdateSettings' preferences. Nothing is changed
 * when the list is null.
 */
package com.huawei.updatesdk.request.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.service.download.DownloadManager;
import com.huawei.updatesdk.sdk.service.storekit.bean.BaseBean;
import com.huawei.updatesdk.service.config.UpdateSettings;
import com.huawei.updatesdk.service.config.UrlConfig;
import com.huawei.updatesdk.request.CheckResponse;

import java.net.URL;
import java.util.List;

public class ServerConfig extends CheckResponse {
    public String backupUrl;
    public int retryCount;
    private List<ServerEntry> servers;

    public ServerConfig() {
        // Starts rtnCode at 1 rather than at the inherited field's default.
        this.rtnCode = 1;
    }

    public final void applyConnectionParams(Context context) {
        // A null list leaves DownloadManager and both preference stores untouched. An empty list
        // still clears the manager and rewrites the stored connection parameters.
        if (this.servers == null) {
            return;
        }
        DownloadManager downloadManager = DownloadManager.instance;
        downloadManager.clear();
        for (ServerEntry serverEntry : this.servers) {
            downloadManager.addServer(serverEntry.type, serverEntry.url);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ConnectionParam", 0);
        // Holds the manager's lock while reading ips and both domain names, so they are read
        // together. Null domain names are stored as empty strings.
        synchronized (downloadManager) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("appstore.client.connectionparam.ip", TextUtils.join(",", downloadManager.ips));
            String str = downloadManager.domainNameHttp;
            if (str == null) {
                str = "";
            }
            edit.putString("appstore.client.connectionparam.domainname_http", str);
            String str2 = downloadManager.domainNameHttps;
            if (str2 == null) {
                str2 = "";
            }
            // commit writes synchronously, so these values are saved before the backup URL pass
            // begins.
            edit.putString("appstore.client.connectionparam.domainname_https", str2).commit();
        }
        // Only entries of type 3 with a non-empty url are used. With several such entries, each
        // commit overwrites the previous one, so the last valid entry wins.
        for (ServerEntry serverEntry2 : this.servers) {
            UpdateSettings instance = UpdateSettings.getInstance();
            int i = serverEntry2.type;
            String str3 = serverEntry2.url;
            if (i == 3 && !TextUtils.isEmpty(str3)) {
                try {
                    // Backup store URL: the server's protocol, host and port with the store API path.
                    String str4 = UrlConfig.StoreUrl.apiUrl;
                    String path = new URL(str4).getPath();
                    URL url = new URL(str3);
                    StringBuilder sb = new StringBuilder();
                    sb.append(url.getProtocol());
                    sb.append("://");
                    sb.append(url.getHost());
                    int port = url.getPort();
                    if (port >= 0) {
                        sb.append(':');
                        sb.append(port);
                    }
                    sb.append(path);
                    instance.preferences.edit().putString("appstore.client.storeBackupUrl.param", sb.toString()).commit();
                } catch (Exception e) {
                    StringBuilder sb2 = new StringBuilder("setStoreUrl error:");
                    sb2.append(e.toString());
                }
            }
        }
    }

    /**
     * One server from the response: a numeric type, compared with 3 above, and its URL. Both
     * fields are package-private.
     */
    public static final class ServerEntry extends BaseBean {
        int type;
        String url;
    }
}
