// Stand-in for the Huawei update SDK's DownloadManager: keeps the download servers' addresses
// (IP hosts, and the last http and https domain names) taken from the store's server list.
package com.huawei.updatesdk.sdk.service.download;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();
    private static final Pattern IP = Pattern.compile("[0-9.]+|\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*]?");
    public final List<String> ips = new ArrayList<>();
    public String domainNameHttp;
    public String domainNameHttps;

    public synchronized void clear() {
        ips.clear();
        domainNameHttp = null;
        domainNameHttps = null;
    }

    /** Files the server by its URL: an IP host goes to ips, a named host to the domain of its scheme. */
    public synchronized void addServer(int type, String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (IP.matcher(host).matches()) {
                ips.add(host);
            } else if ("https".equals(u.getProtocol())) {
                domainNameHttps = host;
            } else {
                domainNameHttp = host;
            }
        } catch (Exception ignored) {
            // a malformed or empty URL is skipped
        }
    }
}
