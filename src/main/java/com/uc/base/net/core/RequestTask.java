/*
 * Runs one request end to end: addListener hands the task to its policy, which calls send to
 * configure a client from the factory and start it. The client reports back through the
 * ResponseCallback methods. onData decodes, parses and then processes the body, and each stage
 * turns a null or thrown result into an ErrorResponse. Results and errors reach every observer on
 * the result executor when one is set, or on the calling thread otherwise. A success ends with
 * policy.onComplete and each error with policy.onCancel.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class RequestTask<N, R> implements ResponseCallback{

    /**
     * 观察者
     */
    final List<NetListener<R>> observers = new ArrayList<>();
    /**
     * url链接
     */
    private final String url;
    /**
     * http method
     */
    private final String mMethod;
    /**
     * body of post
     */
    private final byte[] body;
    /**
     * 调用参数列表
     */
    private List<Object> args;
    /**
     * 客户端工厂方法
     */
    private final ClientFactory clientFactory;
    /**
     * 网络线程
     */
    final Executor requestExecutor;
    /**
     * 解析线程
     */
    private final Executor parseExecutor;
    /**
     * 回调线程
     */
    private Executor resultExecutor;
    /**
     * 解析器，将网络返回的byte[]转化为指定的对象
     */
    private final Parser<N> parser;
    /**
     * 进度
     */
    final ProgressListener<R> progressListener;
    /**
     * 处理器，将解析拿到对象进一步处理之后
     * 才通过回调方法返回结果给调用者
     */
    private final Processor<N, R> processor;
    /**
     * 请求的标志
     */
    Object mTag;

    /**
     * 请求调度器
     */
    private final RequestPolicy policy;
    /**
     * 解码器
     */
    private Decoder decoder;
    /**
     * 编码器
     */
    private final Encoder encoder;


    /**
     * Copies the builder's callbacks into observers and treats a null list as no observers.
     * Everything else is stored as given, including null executors, which make that work run
     * inline.
     */
    RequestTask(String url, String method, byte[] body, List<Object> args, ClientFactory factory, Executor sender, Parser<N> parser, Executor ps, Processor<N, R> processor, Executor resultExecutor, ProgressListener<R> progressListener, List<NetListener<R>> resultCallbacks, Object tag, RequestPolicy requestPolicy, final Decoder decoder, Encoder encoder) {
        this.url = url;
        this.mMethod = method;
        this.body = body;
        this.args = args;
        this.clientFactory = factory;
        this.requestExecutor = sender;
        this.parser = parser;
        this.parseExecutor = ps;
        this.processor = processor;
        this.resultExecutor = resultExecutor;
        this.progressListener = progressListener;
        this.encoder = encoder;
        if (resultCallbacks != null){
            observers.addAll(resultCallbacks);
        }
        this.mTag = tag;
        this.policy = requestPolicy;
        this.decoder = decoder;
    }

    /**
     * Checks the parser and policy, adds the listener, then enqueues. With the default dispatcher,
     * a second call while this task is still pending only adds the listener and does not send
     * again, since the task equals itself.
     */
    public final void addListener(final NetListener<R> listener) {
        if (parser == null) {
            throw new RuntimeException("net parser is null");
        }

        if (policy == null) {
            throw new RuntimeException("request policy is null");
        }

        observers.add(listener);
        policy.enqueue(this); 
    }

    /**
     * Requires a client factory; the task passes itself so the client can call back. The tag is
     * sent as its toString text, and the body is set only when it is non-empty, passed through the
     * encoder if one exists.
     */
    final void send() {
        if (clientFactory == null) {
            throw new RuntimeException("client factory is null");
        }

        ClientRequest factory = clientFactory.createClient(this);

        factory.setUrl(url);
        factory.setMethod(mMethod);
        if (mTag != null) {
            factory.setTag(mTag.toString());
        }
        byte[] b = body;
        if (b != null && b.length > 0) {
            byte[] realBytes = encoder != null ? encoder.convert(b) : b;
            factory.setBody(realBytes);
        }

        factory.send();
        // 通知已经开始
        notifyStart();
    }

    /**
     * The exception defaults so that a parser returning null without throwing still yields a
     * PARSE_ERROR with a message. On failure the error is reported here and null is returned, so
     * callers just stop.
     */
    private N parseResponse(final byte[] resposneData) {
        N result = null;
        Exception ex = new Exception("Parse result is null!");
        try {
            result = parser.convert(resposneData);
        } catch (Exception e) {
            ex = e;
        }

        if (result == null) {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponse.ErrorType.PARSE_ERROR);
            errorResponse.errorMsg = ex.toString();
            notifyError(errorResponse);
        }
        return result;
    }

    /**
     * Mirrors parseResponse with PROCESS_ERROR. A non-null result goes to the observers, and
     * onComplete is called right after delivery is scheduled, not after the listeners have run.
     */
    final void processResult(final N result) {
        R data = null;
        Exception ex = new Exception("Process result is null!");
        try {
            data = this.processor.convert(result);
        } catch (Exception e) {
            ex = e;
        }

        if (data == null) {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponse.ErrorType.PROCESS_ERROR);
            errorResponse.errorMsg = ex.toString();
            notifyError(errorResponse);
            return;
        }
        
        if (this.resultExecutor == null) {
            deliverSuccess(data);
        } else {
            final R finalData = data;
            this.resultExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    deliverSuccess(finalData);
                }
            });
        }
        
        policy.onComplete(this);
    }

    private void notifyStart() {
        if (progressListener == null) {
            return;
        }

        if (this.resultExecutor != null) {
            this.resultExecutor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    
    /**
     * Used on every failure path. After scheduling delivery it calls policy.onCancel, which the
     * default dispatcher treats like completion by removing the task.
     */
    private void notifyError(final ErrorResponse errorResponse) {
        if (this.resultExecutor == null) {
            deliverError(errorResponse);
        } else {
            this.resultExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    deliverError(errorResponse);
                }
            });
        }

        policy.onCancel(this);
    }

    /**
     * Each observer receives the same ErrorResponse together with the builder's args list, which
     * may be null.
     */
    final void deliverError(ErrorResponse errorResponse) {
        for (NetListener<R> listener : observers) {
            listener.onError(errorResponse, args);
        }
    }

    final void deliverSuccess(R data) {
        for (NetListener<R> listener : observers) {
            listener.onSuccess(data, args);
        }
    }

    @Override
    public final void onProgress(int percent) {
        if (progressListener == null) {
            return;
        }
        
        if (this.resultExecutor != null) {
            this.resultExecutor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    
    @Override
    public final void onHttpError(int statusCode, String description) {
        ErrorResponse errorResponse = new ErrorResponse(ErrorResponse.ErrorType.HTTP_ERROR);
        errorResponse.code = statusCode;
        errorResponse.errorMsg = description;

        notifyError(errorResponse);
    }

    
    @Override
    public final void onData(byte[] data, int len) {
        // A null array or a non-positive length is reported as EMPTY_ERROR before any decoding.
        if (data == null || len <= 0) {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponse.ErrorType.EMPTY_ERROR);
            errorResponse.errorMsg = "Response is empty!";
            notifyError(errorResponse);
            return;
        }
        
        // decode, parseResponse and processResult report their own errors, so a null here just
        // ends the chain.
        byte[] newBytes = decode(data);
        if (newBytes == null) {
            return;
        }
        
        // Parsing runs on the thread that delivered the data; only processing is moved to the
        // parse executor.
        final N result = parseResponse(newBytes);
        if (result == null) {
            return;
        }

        if (parseExecutor == null) {
            processResult(result);
        } else {
            parseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    processResult(result);
                }
            });
        }
    }

    /**
     * Without a decoder, the bytes pass through unchanged. With one, decode() takes no arguments
     * and its non-null return replaces the response bytes; a null or thrown result becomes
     * DECODE_ERROR and returns null.
     */
    private byte[] decode(byte[] data) {
        if (decoder != null) {
            byte[] newData = null;
            Exception e = new Exception("decode failed!");
            try {
                newData = decoder.decode();
            } catch (Exception ex) {
                e = ex;
            }
            if (newData == null) {
                ErrorResponse errorResponse = new ErrorResponse(ErrorResponse.ErrorType.DECODE_ERROR);
                errorResponse.errorMsg = e.toString();
                notifyError(errorResponse);
                data = null;
            } else {
                data = newData;
            }
        }
        return data;
    }

    /**
     * Tasks are equal only when identical, or when both tags are non-null and equal. This equality
     * drives the dispatcher's duplicate check and removal, so two tasks tagged "feed" count as
     * one.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if(!(o instanceof RequestTask)){
            return false;
        }

        RequestTask task = (RequestTask)o;
        if (mTag != null && task.mTag != null) {
            return mTag.equals(task.mTag);
        }

        return false;
    }
}
