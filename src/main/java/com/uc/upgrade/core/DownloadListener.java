package com.uc.upgrade.core;

import java.io.File;

/**
 * 功能组件的下载回调
 */
public interface DownloadListener {
    /**
     * 下载成功回调
     */
    void onSuccess(ComponentInfo componentInfo, File file);

    /**
     * 下载失败回调
     */
    void onFailed(ComponentInfo componentInfo, int errorCode, String msg);

    /**
     * 下载进度回调
     */
    void onProgress(ComponentInfo componentInfo, File file, float progress);
}
