// Stand-in for the Huawei update SDK's UrlConfig: the store API address, set by the system property
// updatesdk.store.url (a local address by default; no store server is shipped).
package com.huawei.updatesdk.service.config;

public final class UrlConfig {
    public static final class StoreUrl {
        public static String apiUrl = System.getProperty("updatesdk.store.url", "http://127.0.0.1/storeApi");

        public static String getUrl() {
            return apiUrl;
        }
    }
}
