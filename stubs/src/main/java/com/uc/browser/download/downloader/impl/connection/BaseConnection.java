// Stand-in for the UC downloader's connection base (not served): holds the request taken from Params
// and the response fields a subclass fills, the cancel state, and reads a body stream in chunks to
// the callback.
package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseConnection implements IConnection {
    protected String mUrl;
    protected HttpDefine.RequestMethod mRequestMethod;
    protected final Map<String, String> mReqHeaders;
    protected byte[] mPostBody;
    protected int mConnectTimeout;
    protected int mReadTimeout;
    protected String mConnectionProxy;
    protected final Callback mCallback;
    protected final RedirectHandler mRedirectHandler;

    protected int mResponseCode;
    protected final Map<String, String> mRspHeaders = new HashMap<>();
    /** -1 while unknown. */
    protected long mContentLength = -1;
    protected long mLengthFromContentRange = -1;
    protected volatile State mState = State.INIT;
    private volatile boolean mCanceled;

    protected BaseConnection(Params params) {
        mUrl = params.url;
        mRequestMethod = params.method;
        mReqHeaders = new LinkedHashMap<>(params.headers);
        mPostBody = params.postBody;
        mConnectTimeout = params.connectTimeout;
        mReadTimeout = params.readTimeout;
        mConnectionProxy = params.proxy;
        mCallback = params.callback;
        mRedirectHandler = params.redirectHandler;
    }

    /** Releases what the running request holds once it has seen the cancel. */
    public abstract void doRealCancel();

    @Override
    public void cancel() {
        mCanceled = true;
        mState = State.CANCEL;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected void logd(String method, String msg) {
        DownloadLog.logger.d(getClass().getSimpleName(), method + " " + msg);
    }

    /** Reads to the end of the stream, or until cancelled, handing each chunk to the callback. */
    protected void readContentStream(InputStream in) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while (!isCanceled() && (n = in.read(buf)) != -1) {
            mCallback.onBodyData(buf, n);
        }
    }
}
