/*
 * Holds the server's answer about one component's upgrade as package-private fields, which only
 * code in this package can assign, and exposes them read-only through the ComponentInfo getters.
 * isCutPeak starts as false and customKeyValues starts as an empty map, so an unset response
 * reports no cut-peak and carries no custom values.
 */
package com.uc.upgrade.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级信息响应结果
 */
public final class UpgradeResponse implements ComponentInfo {
    /**
     * 是否有新版本
     */
    boolean hasNewVersion;
    /**
     * 是否切峰
     */
    boolean isCutPeak = false;
    /**
     * 下发的发布类型
     */
    int publishType;
    /**
     * 组件名称
     */
    String name;
    /**
     * 版本号
     */
    String version;
    /**
     * 组件下载链接
     */
    String downloadUrl;
    /**
     * 组件大小
     */
    int size;
    /**
     * 组件 MD5 值
     */
    String md5;
    /**
     * 更新提示
     */
    String upgradeNotice;
    /**
     * 携带的自定义字段
     */
    Map<String, String> customKeyValues = new HashMap<>();

    @Override
    public String toString() {
        // Builds a multi-line dump of every field for logging; null strings print as "null", and
        // the custom map prints through HashMap's own toString.
        return "UpgradeResponse{" +
                "\n  hasNewVersion=" + hasNewVersion +
                "\n  isCutPeak=" + isCutPeak +
                "\n  publishType=" + publishType +
                "\n  name='" + name +
                "\n  version='" + version +
                "\n  downloadUrl='" + downloadUrl +
                "\n  size=" + size +
                "\n  md5='" + md5 +
                "\n  upgradeNotice=" + upgradeNotice +
                "\n  customKeyValues=" + customKeyValues +
                "\n}";
    }

    @Override
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    @Override
    public boolean isCutPeak() {
        return isCutPeak;
    }

    @Override
    public int getPublishType() {
        return publishType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    /**
     * Reads a server-supplied custom value by key; a key that was never put into customKeyValues
     * gives null rather than an error.
     */
    @Override
    public String getParam(String key) {
        return customKeyValues.get(key);
    }
}
