/*
 * Holds a business SDK's config object and a shared key-value map of host package details, which
 * server requests read when filling the package and device sections.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.export.SDKConfig;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;

public class AbsSDKContextManager<T extends SDKConfig> {

    protected final HashMap<String, String> hostPackageInfoMap = new HashMap<String, String>();
    private T config;

    public void initSDKConfig(T config) {
        this.config = config;
    }

    public T getConfig() {
        return config;
    }

    public String getHostPackageInfo(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return hostPackageInfoMap.get(key);
    }

    /* 业务 SDK 可通过此方法更新缓存 */
    public void updateHostPackageInfo(String key, String val) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // Empty keys are dropped, but a null value is stored; requests later read such an entry as
        // an empty string.
        hostPackageInfoMap.put(key, val);
    }

    public HashMap<String, String> getHostPackageInfoMap() {
        // Returns the live map rather than a copy, so changes made through it show up in later
        // requests.
        return hostPackageInfoMap;
    }

    public String getAppId() {
        if (config != null) {
            return config.getAppKey();
        }
        return "";
    }

}
