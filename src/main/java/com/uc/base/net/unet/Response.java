package com.uc.base.net.unet;

import androidx.annotation.NonNull;

/**
 * exception starts as HttpException.OK and headers starts empty, so neither is null unless
 * reassigned.
 */
public class Response {

    /**
     * status line
     */
    public String mStatusLine;
    /**
     * http status code
     */
    public int mStatusCode;
    /**
     * 是否被重定向
     */
    public boolean redirected;
    public String mRedirectUrl;
    /**
     * 返回文本
     */
    public String bodyText;
    /**
     * 返回异常
     */
    @NonNull
    public HttpException exception = HttpException.OK;
    /**
     * 返回的头信息
     */
    @NonNull
    public Headers headers = new Headers();

    public String mProtocol;
    public ErrorInfo errorInfo;

    /**
     * 给response添加header
     *
     * @param name  header名称
     * @param value 值
     */
    public final void addHeader(String name, String value) {
        // Names are compared ignoring case, so a repeated response header keeps only its last
        // value.
        headers.setHeader(name, value);
    }
}
