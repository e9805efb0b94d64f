/*
 * Collects request settings through chained setters and hands them all to a new RequestTask in
 * build, where parsing, processing and delivery happen. N is the type the parser produces, and R
 * is the type the processor turns it into for listeners. Fields without a setter here, such as
 * body and url, are assigned directly. Any setting left unset is passed on as null, except the
 * policy, which starts as the shared default dispatcher.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class NetRequestBuilder<N, R> {

    /**
     * Shared by every builder that keeps its default policy, so all such tasks go through one
     * dispatcher's pending list.
     */
    public static RequestPolicy defaultPolicy = new RequestDispatcher();

    private StringBuilder queryParams;
    /**
     * 请求体
     */
    public byte[] body;
    /**
     * 客户端实现工厂
     */
    private ClientFactory clientFactory;
    /**
     * 参数
     */
    private List<Object> args;
    /**
     * 请求方法
     */
    private String mMethod;
    /**
     * 请求url
     */
    public String url;
    /**
     * 请求结束后的回调数组
     */
    private List<NetListener<R>> resultCallbacks;
    /**
     * 请求ProgressListener
     */
    private ProgressListener<R> progressListener;
    /**
     * tag信息
     */
    private Object mTag;
    /**
     * 请求调度器
     */
    private RequestPolicy policy = defaultPolicy;
    /**
     * 解码器
     */
    private Decoder decoder = null;
    /**
     * 编码器
     */
    private Encoder encoder;
    /**
     * 网络线程
     */
    private Executor requestExecutor;
    /**
     * 解析线程
     */
    private Executor parseExecutor;
    /**
     * 回调线程
     */
    private Executor resultExecutor;
    /**
     * 网络结果解析器
     */
    private Parser<N> parser;
    /**
     * 数据处理器，将解析拿到对象进一步处理之后
     * 才通过回调方法返回结果给调用
     */
    private Processor<N, R> processor;

    public final RequestTask<N, R> build() {
        RequestTask<N, R> task = new RequestTask<>(
                buildUrl(),
                mMethod,
                body,
                args,
                clientFactory,
                requestExecutor,
                parser,
                parseExecutor,
                processor,
                resultExecutor,
                progressListener,
                resultCallbacks,
                mTag,
                policy,
                decoder,
                encoder
        );
        return task;
    }

    /**
     * Ensures the URL ends with a question mark, then appends the query text with one leading
     * ampersand removed. For example, url "/p" with query "&a=1&b=2" gives "/p?a=1&b=2", and with
     * no query "/p" becomes "/p?". Throws NullPointerException when url is null.
     */
    public String buildUrl() {
        String newUrl = url;
        if (!url.endsWith("?")) {
            newUrl += "?";
        }

        if (queryParams == null) {
            return newUrl;
        }

        String query = queryParams.toString();
        if (query.startsWith("&")) {
            query = query.substring(1);
        }
        newUrl += query.toString();
        return newUrl;
    }


    /**
     * Keeps only args[0] per call, so addArgs(a, b) stores a alone; call it again to add more.
     * Calling it with no arguments throws ArrayIndexOutOfBoundsException.
     */
    public final NetRequestBuilder<N, R> addArgs(Object... args) {
        if (this.args == null) {
            this.args = new ArrayList<>();
        }
        // 只取第一个参数
        for (int i = 0; i <= 0; i++) {
            this.args.add(args[0]);
        }
        return this;
    }

    public final NetRequestBuilder<N, R> setMethod(String method) {
        this.mMethod = method;
        return this;
    }

    public final NetRequestBuilder<N, R> setClientFactory(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
        return this;
    }

    public final NetRequestBuilder<N, R> setRequestExecutor(Executor executor) {
        this.requestExecutor = executor;
        return this;
    }

    public final NetRequestBuilder<N, R> setParser(Parser<N> parser) {
        this.parser = parser;
        return this;
    }

    public final NetRequestBuilder<N, R> setProcessor(Processor<N, R> processor) {
        this.processor = processor;
        return this;
    }

    public final NetRequestBuilder<N, R> setResultExecutor(Executor executor) {
        this.resultExecutor = executor;
        return this;
    }
}
