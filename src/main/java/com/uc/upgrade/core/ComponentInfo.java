package com.uc.upgrade.core;

/**
 * com.uc.upgrade.core.ComponentInfo
 * 升级请求的response返回的功能组件信息
 */
public interface ComponentInfo {
    /**
     * 获取功能组件名
     */
    String getName();

    /**
     * 获取功能组件版本
     */
    String getVersion();

    /**
     * 获取下载url
     */
    String getDownloadUrl();

    /**
     * 获取下载的新版组件md5校验码
     */
    String getMd5();

    /**
     * 获取下载文件的size
     */
    int getSize();

    /**
     * 是否测试中去峰
     */
    boolean isCutPeak();

    /**
     * 是否有可更新的版本
     */
    boolean hasNewVersion();

    /**
     * 新版本的发布类型
     */
    int getPublishType();

    /**
     * 从response的拓展字段kv中获取自定义参数
     */
    String getParam(String key);
}
