/*
 * Holds the settings of one HTTP request, filled by RequestConfigBuilder.buildRequest.
 * Package-private fields such as url, proxy, read timeout and callback handler can only be set
 * from this package, mainly by that builder. The builder's build and getResponse delegate to a
 * BuilderOwner, which HttpRequest's builder supplies as itself.
 */
package com.uc.base.net.unet;

import android.os.Handler;

import java.io.InputStream;

public final class Request {
    /**
     * 代理服务器地址与端口
     */
    HostPort proxy;
    /**
     * 连接超时时长
     */
    public int mConnectTimeout;
    /**
     * 读取超时时长
     */
    int mReadTimeout;
    public String contentType;
    public boolean keepAlive;
    public boolean forceHttp1;
    /**
     * 请求url
     */
    UrlHolder url;
    /**
     * 请求方法
     */
    public String mMethod;
    /**
     * 上传流
     */
    public InputStream mUploadStream;
    /**
     * 上传流大小
     */
    public long uploadSize = -1L;
    /**
     * header参数
     */
    public Headers headers;
    /**
     * 是否允许重定向
     */
    public boolean mFollowRedirect;

    /**
     * 是否支持cookie存贮
     */
    public boolean cookieEnabled;
    /**
     * 是否忽略SSL错误
     */
    public boolean mIgnoreSSLError;
    /**
     * 是否无视不匹配的content
     */
    public boolean mDisableContentMismatchCheck;
    public boolean cacheEnabled;
    /**
     * http2 开关
     */
    public boolean mDisableHttp2;
    /**
     * callback线程
     */
    Handler mCallbackHandler;
    /**
     * cancel时是否回调
     */
    boolean mCallbackWhenCancel;

    /**
     * Never returns null: a request without a URL holder gives an empty string.
     */
    public final String urlString() {
        return url == null ? "" : url.mUrl;
    }

    /**
     * Defaults: GET method, redirects followed, cancel callbacks on, keep-alive on, cookies off
     * and HTTP/1 not forced; timeouts start at 0.
     */
    public static class RequestConfigBuilder {

        private HostPort proxy;
        private String contentType;
        public String method = "GET";
        private int readTimeout;
        private int connectTimeout;
        /**
         * Created once per builder and handed to every request it builds by reference, so headers
         * set after buildRequest also show up in requests already built.
         */
        public Headers headers = new Headers();
        private boolean followRedirect = true;
        private boolean disableContentMismatchCheck;
        private boolean ignoreSSLError;
        public UrlHolder url;
        /**
         * upload stream and its content length
         */
        public InputStream upStream;
        /**
         * buildRequest always copies this over the request's uploadSize default of -1. Since this
         * starts at 0, a built request shows 0 unless a length was set.
         */
        public long contentLength;
        private boolean disableHttp2;
        private Handler callbackHandler;
        private boolean callbackWhenCancel = true;
        private boolean enableCookie = false;
        private boolean cacheEnabled;
        private boolean keepAlive = true;
        private boolean forceHttp1 = false;
        /**
         * Set by setOwner; build and getResponse throw NullPointerException until an owner is set.
         */
        private RequestConfigBuilder.BuilderOwner owner;

        final void setOwner(RequestConfigBuilder.BuilderOwner owner) {
            this.owner = owner;
        }

        /**
         * Copies every builder field into a new Request on each call, so one builder can produce
         * several requests. Only the headers, URL holder and upload stream objects are shared
         * between them.
         */
        public final Request buildRequest() {
            Request request = new Request();
            request.url = url;
            request.mMethod = method;
            request.mUploadStream = upStream;
            request.uploadSize = contentLength;
            request.mReadTimeout = readTimeout;
            request.mConnectTimeout = connectTimeout;
            request.mDisableContentMismatchCheck = disableContentMismatchCheck;
            request.mDisableHttp2 = disableHttp2;
            request.mIgnoreSSLError = ignoreSSLError;
            request.headers = headers;
            request.mFollowRedirect = followRedirect;
            request.proxy = proxy;
            request.mCallbackHandler = callbackHandler;
            request.mCallbackWhenCancel = callbackWhenCancel;
            request.cookieEnabled = enableCookie;
            request.contentType = contentType;
            request.cacheEnabled = cacheEnabled;
            request.keepAlive = keepAlive;
            request.forceHttp1 = forceHttp1;
            return request;
        }

        public HttpRequest build() {
            return owner.build();
        }

        public Response getResponse() {
            return owner.getResponse();
        }

        public interface BuilderOwner {
            HttpRequest build();

            Response getResponse();
        }
    }
}
