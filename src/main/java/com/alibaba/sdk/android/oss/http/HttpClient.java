package com.alibaba.sdk.android.oss.http;

/**
 * 包装了不同的HttpClient底层实现
 */
public interface HttpClient {

    /**
     * 设置连接超时时间
     */
    void setConnectTimeout(int timeoutMillis);

    /**
     * 设置数据读写超时时间
     */
    void setReadTimeout(int timeoutMillis);

    /**
     * 发送HTTP请求
     *
     * @param requestSpec 包装了请求HTTP数据的类
     * @return 返回HTTP响应数据的封装
     * @throws Exception 执行失败的异常
     */
    ResponseSpec execute(RequestSpec requestSpec) throws Exception;

    /**
     * 取消当前HTTP请求
     */
    void cancel();

    /**
     * 关闭HTTP Client
     */
    void close();

}
