/*
 * Read-side view of an HTTP response: status code, headers, a single header lookup, and the body
 * as stream, string or length.
 */
package com.alibaba.sdk.android.oss.http;

import java.io.InputStream;

/**
 * 网络响应接口类封装
 */
public interface ResponseSpec {

    /**
     * 获取请求响应的状态码
     *
     * @return 请求响应状态码
     */
    int code();

    Headers headers();

    String header(String name);

    InputStream bodyStream();

    String bodyString();

    /**
     * 获取请求响应body的长度
     *
     * @return 请求响应body的长度
     */
    long bodyLength();

}
