/*
 * Client contract that RequestTask.send drives: it sets the URL, the method, an optional tag and
 * the body, then calls send. The header comment requires following the call order.
 */
package com.uc.base.net.core;

/**
 * [注意]根据调用顺序使用
 */

public interface ClientRequest {
    void prepare();

    /**
     * 添加header
     *
     * @param header
     */
    void addHeader(String header);

    void setCookie(String cookie);

    void setTag(String tag);

    void setBody(byte[] body);

    void setMethod(String method);

    void setUrl(String url);

    void setContentType(String enc);

    /**
     * 设置完参数之后这里调用
     */
    void send();

    /**
     * 确认结束
     */
    void finish();
}
