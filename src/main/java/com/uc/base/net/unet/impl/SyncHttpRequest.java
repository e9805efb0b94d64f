/*
 * Runs one HTTP request synchronously over the native engine. getResponse blocks the calling
 * thread on the callback's one-permit semaphore until SyncRequestCallback releases it with
 * headers, a redirect or an error. The native request is configured and started on the executor
 * thread inside nativeLock, and releaseNativeRequest destroys it under the same lock. A release
 * that happens first therefore makes the setup runnable do nothing. fillMetricInfo copies native
 * metric strings into the request extras, also under nativeLock, and returns quietly after
 * release.
 */
package com.uc.base.net.unet.impl;

import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.uc.base.net.unet.Headers;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.NetLog;
import com.uc.base.net.unet.Request;
import com.uc.base.net.unet.RequestExtras;
import com.uc.base.net.unet.Response;

import java.io.InputStream;
import java.util.List;

public final class SyncHttpRequest extends HttpRequest {

    /**
     * Set before the native request is created, so the upload stream built on the executor reports
     * to the same callback.
     */
    BaseRequestCallback syncCallback;
    /**
     * Handle returned by nativeCreateRequestImpl; it is only used while nativeRequest is non-null.
     */
    long nativeRequestId;
    UnetEngineImpl engine;
    /**
     * Filled by SyncRequestCallback on the executor thread and returned to the caller once the
     * semaphore is released.
     */
    ResponseInfo response;
    /**
     * Volatile and nulled on release. A non-null value means a native request is in use, which
     * getResponse treats as already started.
     */
    volatile RequestJni nativeRequest;
    /**
     * Guards every use of nativeRequest and nativeRequestId across setup, callbacks, metrics and
     * release.
     */
    final Object nativeLock = new Object();
    /**
     * Accumulates flag bits: each enabled option ORs in its own bit, and the total is sent once if
     * any bit is set.
     */
    private int loadFlags;
    private UploadDataStream uploadStream;


    public SyncHttpRequest(Request request, UnetEngineImpl engine) {
        super(request);
        this.engine = engine;
        this.response = new ResponseInfo();
    }

    @Override
    public synchronized Response getResponse() {
        // A request canceled before it starts returns at once with an abort error and creates no
        // native request.
        if (isCanceled()) {
            NetLog.d("new_unet", "execute user canceled url: %s", request.urlString());
            response.exception = HttpException.newAbortError("User canceled", new Throwable());
            return response;
        }

        // synchronized serializes calls. While a native request is alive, a second call throws
        // instead of starting another.
        if (nativeRequest != null) {
            throw new IllegalStateException("already enqueue:"+request.urlString());
        }

        setMode(RequestMode.SYNC);
        final SyncRequestCallback callback = new SyncRequestCallback(engine.executor,this);
        syncCallback = callback;
        try {
            // Takes the only permit up front so the second acquire below blocks until
            // notifyResponse releases it. If interrupted, it still takes the permit
            // uninterruptibly, because without it the later wait would return immediately.
            callback.responseLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            NetLog.d("new_unet", "lockRequest error:"+e);
            callback.responseLock.acquireUninterruptibly();
        }

        NetLog.d("new_unet", "lockRequest success");

        // Created on the caller thread so the setup runnable and releaseNativeRequest can both
        // check it for null.
        nativeRequest = new RequestJni(callback);  
        
        final SyncHttpRequest self = this;
        final Runnable o = new Runnable(){  
            public void run(){  
                // Holding nativeLock for the whole setup keeps releaseNativeRequest from
                // destroying the native request midway.
                synchronized(self.nativeLock){
                    // Null here means the request was released, for example by a cancel, before
                    // the executor ran this setup.
                    if (nativeRequest == null) {
                        NetLog.d("new_unet", "doRequest ignore, canceled:"+isCanceled());
                        return;
                    }
                    NetLog.d("new_unet", "UnetHttpRequest doRequest url: %s, isCanceled: %b, tid: %s", request.urlString(), isCanceled(), Thread.currentThread().getName());
                    NativeSettings nativeSettings = engine.nativeSettings;
                    touchEngineList();
                    // Binds the native request to the engine's native pointer; all later native
                    // calls use the returned id.
                    nativeRequestId = nativeRequest.nativeCreateRequestImpl(nativeSettings.nativeEnginePtr, request.urlString());

                    int timeOut = request.mConnectTimeout;
                    // A zero or negative timeout leaves the native default in place.
                    if (timeOut > 0) {
                        NetLog.d("new_unet", "configRequest timeout: %d", timeOut);
                        nativeRequest.nativeSetConnectTimeoutMS(nativeRequestId, timeOut);
                    }
                    nativeRequest.nativeSetCookieEnable(nativeRequestId, request.cookieEnabled);

                    if (request.mDisableHttp2) {
                        // Each flag below is a distinct single bit, so any combination of options
                        // ORs together without overlap.
                        loadFlags |= 2097152;
                    }

                    if(request.cacheEnabled) {
                        loadFlags |= 8388608;
                    }

                    if (request.mIgnoreSSLError) {
                        loadFlags |= 1048576;
                    }

                    if (request.mDisableContentMismatchCheck) {
                        loadFlags |= 4194304;
                    }

                    if (request.forceHttp1) {
                        loadFlags |= 16777216;
                    }

                    if (loadFlags != 0) {
                        nativeRequest.nativeSetLoadFlagExt(nativeRequestId, loadFlags);
                    }

                    if (request.keepAlive) {
                        nativeRequest.nativeDisableCache(nativeRequestId);
                    }

                    if (!TextUtils.isEmpty(request.contentType)) {
                        nativeRequest.nativeSetLogTag(nativeRequestId, request.contentType);
                    }

                    // An empty method defaults to GET, which is also written back into the
                    // request.
                    if (TextUtils.isEmpty(request.mMethod)) {
                        request.mMethod = "GET";
                    }
                    String method = request.mMethod;
                    if (!TextUtils.isEmpty(method)) {
                        nativeRequest.nativeSetHttpMethod(nativeRequestId, method);

                        NetLog.d("new_unet", "doRequest method: %s", method);
                    }

                    // Copies each header to the native request, before nativeStart is called
                    // below.
                    request.headers.forEach(new Headers.HeaderVisitor() {
                        @Override
                        public void header(String name, String value) {
                            NetLog.d("new_unet", "doReqeust header [%s : %s]", name, value);
                            nativeRequest.nativeAddRequestHeader(nativeRequestId, name, value);
                        }
                    });

                    InputStream inputByteBuffer = request.mUploadStream;
                    // Only requests with an upload stream get an UploadDataStream, and uploadSize
                    // is given to its body as the length.
                    if (inputByteBuffer != null) {
                        long length = request.uploadSize;
                        uploadStream= new UploadDataStream(new StreamBodies.InputStreamBody(inputByteBuffer, length), engine.executor);
                        UploadDataStream stream = uploadStream;
                        stream.mUrl = request.urlString();
                        // Marks the stream as inside the get-length user callback while
                        // getContentLength runs, then back to none; each change is made under the
                        // stream's lock.
                        synchronized (stream.mLock) {
                            stream.callback = syncCallback;
                            stream.inWhichUserCallback = UploadDataStream.UserCallback.GET_LENGTH;
                        }
                        try {
                            // remainingLength starts equal to length. A failure goes to
                            // stream.onError, and attaching still goes ahead with whatever length
                            // then holds.
                            stream.length = stream.dataProvider.getContentLength();
                            stream.remainingLength = stream.length;
                        } catch (Throwable e) {
                            stream.onError(e);
                        }
                        synchronized (stream.mLock) {
                            stream.inWhichUserCallback = UploadDataStream.UserCallback.NOT_IN_CALLBACK;
                        }
                        synchronized (stream.mLock) {
                            // Attaches the body and its length before nativeStart below, and keeps
                            // the returned pointer on the stream.
                            stream.uploadDataPtr = stream.nativeBridge.nativeAttachUploadDataToRequest(nativeRequestId, stream.length);
                        }
                    }
                    // From here on, native events arrive through the callback and are handed to
                    // the executor.
                    nativeRequest.nativeStart(nativeRequestId);  
                }
            }  
        };  
  
        // 先投递到引擎，再切换到执行线程发起请求
        engine.post(new Runnable() {
            @Override
            public void run() {
                engine.executor.execute(o);
            }
        });
  
        NetLog.d("new_unet", "HtttRequest execute waitResponse url: %s", request.urlString());
        try {
            // Blocks until the callback releases the permit. reading is then set, so a later
            // handleError fails the body stream instead of releasing the permit again.
            callback.responseLock.acquire();
            callback.reading = true;
        } catch (InterruptedException e) {
            NetLog.d("new_unet", "waitResponse thread interrupted");
            // An interrupted wait returns the response at once with error -1004; it neither waits
            // for nor releases the native request.
            callback.request.response.exception = new HttpException(-1004, "sync request thread abort", new Throwable());
            e.printStackTrace(); // catch interrupt
        }
        NetLog.d("new_unet", "HtttRequest execute response returned url: %s", request.urlString());
        return response;
    }

    /**
     * The first call destroys the native request and nulls it; later calls only log.
     */
    final void releaseNativeRequest() {
        synchronized (nativeLock) {
            if (nativeRequest == null) {
                NetLog.d("new_unet", "releaseNativeRequest already released url:%s", request.urlString());
                return;
            }
            NetLog.d("new_unet", "releaseNativeRequest url: %s, stack: %s", request.urlString(), new Throwable().getStackTrace());
            nativeRequest.nativeDestroy(nativeRequestId, false);
            nativeRequest = null;
        }
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled();
    }

    private void touchEngineList() {
        List<Object> extras = engine.extras;
        if (extras != null && extras.size() != 0) {
            for (Object extra : extras) {}
        }

    }

    /**
     * Needs a metric array of at least 14 entries and copies 12 of them (indices 0, 1 and 4 to 13)
     * into the extras under short keys. A null or shorter array, or an already released request,
     * adds nothing.
     */
    final void fillMetricInfo() {
        synchronized (nativeLock) {
            if (nativeRequest == null) {
                NetLog.d("UnetHttpRequest", "fillMetricInfosFromUnet alreasdy released");
                return;
            }
            String[] resultArray = nativeRequest.nativeGetMetricInfoArray(nativeRequestId);
            if ((resultArray != null) && (resultArray.length > 13)) {
                RequestExtras extras = getExtras();
                extras.add("sbc", resultArray[5]);
                extras.add("rbc", resultArray[6]);
                extras.add("ra", resultArray[10]);
                extras.add("dpt", resultArray[0]);
                extras.add("ct", resultArray[1]);
                extras.add("rt", resultArray[4]);
                extras.add("ccnt", resultArray[7]);
                extras.add("ls", resultArray[8]);
                extras.add("le", resultArray[9]);
                extras.add("lu", resultArray[11]);
                extras.add("umu", resultArray[12]);
                extras.add("rp", resultArray[13]);
            }
        }
    }
}
