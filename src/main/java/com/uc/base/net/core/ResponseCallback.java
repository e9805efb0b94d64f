package com.uc.base.net.core;

/**
 * RequestTask reports null data, or len <= 0, in onData as EMPTY_ERROR.
 */
public interface ResponseCallback {
    /**
     * 已下载内容占的百分比
     * @param percent 百分比
     */
    void onProgress(int percent);

    /**
     * 服务端有返回才调用该方法
     * @param data
     * @param len
     */
    void onData(byte[] data, int len);

    /**
     * http返回错误码
     *
     * @param statusCode 错误码
     */
    void onHttpError(int statusCode, String description);

}
