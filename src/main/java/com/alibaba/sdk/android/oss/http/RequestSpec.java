package com.alibaba.sdk.android.oss.http;

import java.io.InputStream;

/**
 * 网络请求接口类封装
 */
public interface RequestSpec {

    void setUrl(String url);

    /**
     * 获取url地址
     *
     * @return 请求的url地址
     */
    String url();

    /**
     * 增加Header
     *
     * @param name  Header的名字
     * @param value Header的值
     */
    void addHeader(String name, String value);

    /**
     * Holds every header passed to addHeader, in insertion order, with repeated names kept.
     */
    Headers headers();

    /**
     * 设置请求的方法
     *
     * @param method 请求的方法名称
     */
    void setMethod(String method);

    /**
     * 获取请求的方法名称
     *
     * @return 请求的方法名称
     */
    String method();

    /**
     * 设置请求的body字节数组
     *
     * @param body 请求body字节数组
     */
    void setBodyBytes(byte[] body);

    /**
     * When non-null, these bytes are the upload body and any file path or stream is ignored.
     */
    byte[] bodyBytes();

    /**
     * 设置请求的body输入流
     *
     * @param bodyStream 请求的body输入流
     * @param bodyLength 请求的body数据流长度
     */
    void setBody(InputStream bodyStream, long bodyLength);

    /**
     * Uploaded only when bodyBytes and filePath are both null and bodyLength is above zero.
     */
    InputStream bodyStream();

    /**
     * 获取请求中body数据的全部长度
     *
     * @return 请求body全部数据的长度
     */
    long bodyLength();

    /**
     * 设置文件路径
     *
     * @param filePath 文件路径
     */
    void setFilePath(String filePath);

    /**
     * Opened as the upload body only when bodyBytes is null.
     */
    String filePath();

}
