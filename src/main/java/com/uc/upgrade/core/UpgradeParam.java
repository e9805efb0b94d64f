/*
 * Request parameters for one upgrade check, built with the nested Builder and read by the SDK
 * through the com.uc.upgrade.sdk.UpgradeParam getters. Builder fields are public, with
 * empty-string defaults and a default server URL, and build copies them into a new instance. The
 * custom key-value map and the component list are handed over by reference, so changes made
 * through the Builder after build also show in every instance it produced. getUpgradeMode selects
 * how UpgradeManager reads the response: 1 or 2 for an app, 3 for components.
 */
package com.uc.upgrade.core;

import com.uc.upgrade.sdk.ComponentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级请求的请求参数
 */
public final class UpgradeParam implements com.uc.upgrade.sdk.UpgradeParam {
    /**
     * Defaults to 0 when the builder leaves it unset, and UpgradeManager's response handling acts
     * only on modes 1, 2 and 3.
     */
    private int upgradeType;
    // 升级请求的服务器url
    public String serverUrl;
    // apk的应用版本
    private String appVersion;
    // 子版本
    private String childVersion;
    // 产品id
    private String productId;
    // utdid
    private String mUtdid;
    // bid
    private String bid;
    // pfid
    private String pfid;
    // 传入语言标识
    private String language;
    /**
     * Returned by getSource and reported in stats as target_product_id.
     */
    private String targetProductId;
    // 自定义参数
    public Map<String, String> customKeyValues = new HashMap<>();
    // 功能组件的请求
    private List<ComponentRequest> componentsRequest = new ArrayList<>();

    /**
     * Package-private, so code outside this package gets instances from Builder.build.
     */
    UpgradeParam(Builder builder) {
        upgradeType = builder.upgradeType;
        serverUrl = builder.serverUrl;
        appVersion = builder.appVersion;
        childVersion = builder.childVersion;
        productId = builder.productId;
        mUtdid = builder.mUtdid;
        bid = builder.bid;
        pfid = builder.pfid;
        language = builder.language;
        targetProductId = builder.targetProductId;
        // These are the builder's own map and list objects, not copies.
        customKeyValues = builder.customKeyValues;
        componentsRequest = builder.componentsRequest;
    }

    @Override
    public String toString() {
        // Multi-line dump for logs; checkUpgrade logs it before each request.
        return "UpgradeParam{" + "\n" +
                "  mUpgradeType=" + upgradeType + "\n" +
                "  mServerUrl='" + serverUrl + "\n" +
                "  mAppVersion='" + appVersion + "\n" +
                "  mChildVersion='" + childVersion + "\n" +
                "  mProductId='" + productId + "\n" +
                "  mUtdid='" + mUtdid + "\n" +
                "  mBid='" + bid + "\n" +
                "  mPfid='" + pfid + "\n" +
                "  mLanguage='" + language + "\n" +
                "  mTargetProductId='" + targetProductId + "\n" +
                "  mCustomKeyValues=" + customKeyValues.toString() + "\n" +
                "  mComponentsRequest=" + componentsRequest.toString() + "\n" +
                '}';
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public int getUpgradeMode() {
        return upgradeType;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the child version, which stats report as child_ver.
     */
    @Override
    public String getClientVersion() {
        return childVersion;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getUtdid() {
        return mUtdid;
    }

    @Override
    public String getBid() {
        return bid;
    }

    @Override
    public String getPfid() {
        return pfid;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getSource() {
        return targetProductId;
    }

    @Override
    public Map<String, String> getCustomParams() {
        return customKeyValues;
    }

    @Override
    public List<ComponentRequest> getAppList() {
        return componentsRequest;
    }

    /**
     * UpgradeParam的构建器
     */
    public final static class Builder {
        public int upgradeType;
        public String serverUrl = "https://updates.example/upgrade/index.xhtml?from=pb_query";
        public String appVersion = "";
        public String childVersion = "";
        public String productId = "";
        public String mUtdid = "";
        public String bid = "";
        public String pfid = "";
        public String language = "";
        public String targetProductId = "";
        /**
         * Package-private and filled through putCustomKeyValue and putAllCustomKeyValues, which
         * return the builder for chaining; a later put with the same key replaces the earlier
         * value.
         */
        Map<String, String> customKeyValues = new HashMap<>();
        public List<ComponentRequest> componentsRequest = new ArrayList<>();

        public UpgradeParam build() {
            return new UpgradeParam(this);
        }

        public Builder putCustomKeyValue(String key, String value) {
            customKeyValues.put(key, value);
            return this;
        }

        public Builder putAllCustomKeyValues(Map<String, String> map) {
            customKeyValues.putAll(map);
            return this;
        }
    }
}
