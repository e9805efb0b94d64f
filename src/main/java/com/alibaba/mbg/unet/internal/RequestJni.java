package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Java side of a native request. Native callbacks are forwarded to a {@link RequestCallback}.
 */
@JNINamespace
@Api
public class RequestJni {

    /**
     * Receives every native request event; RequestJni forwards each call unchanged on the thread
     * native code calls it from.
     */
    @Api
    public interface RequestCallback {

        void onRedirectReceived(String url, int statusCode, String charset, String[] headers, boolean fromCache,
                String host, String via, long costNS);

        void onResponseStarted(int statusCode, String charset, String[] headers, boolean fromCache, String host,
                String via);

        void onReadCompleted(ByteBuffer byteBuffer, int offset, int byteCount, int errorCode, long costNS);

        void onSucceeded(long costNS);

        void onError(int errorCode, int errorSubcode, String message, long costNS);

        void onCanceled();
    };

    /**
     * Set once by the constructor and used by every native callback, so a null callback fails on
     * the first native event.
     */
    private RequestCallback callback;

    public RequestJni(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Redirect received. called by JNI.
     */
    @CalledByNative
    private void onRedirectReceived(String url, int statusCode, String statusLine, String[] headers,
            boolean isDowngraded, String host, String protocol, long costNS) {
        // Arguments are forwarded by position: statusLine fills the charset slot, isDowngraded the
        // fromCache slot and protocol the via slot. Keep the order when either signature changes.
        callback.onRedirectReceived(url, statusCode, statusLine, headers, isDowngraded, host, protocol, costNS);
    }

    /**
     * Response Started. called by JNI.
     */
    @CalledByNative
    public void onResponseStarted(int statusCode, String statusLine, String[] headers, boolean isDowngraded,
            String host, String protocol) {
        // Same positional mapping as the redirect callback: statusLine, isDowngraded and protocol
        // land in charset, fromCache and via.
        callback.onResponseStarted(statusCode, statusLine, headers, isDowngraded, host, protocol);
    }

    /**
     * On Read Completed. called by JNI.
     */
    @CalledByNative
    private void onReadCompleted(ByteBuffer byteBuffer, int offset, int byteCount, int errorCode, long costNS) {
        callback.onReadCompleted(byteBuffer, offset, byteCount, errorCode, costNS);
    }

    @CalledByNative
    private void onSucceeded(long costNS) {
        callback.onSucceeded(costNS);
    }

    @CalledByNative
    private void onError(int errorCode, int errorSubcode, String message, long costNS) {
        callback.onError(errorCode, errorSubcode, message, costNS);
    }

    @CalledByNative
    private void onCanceled() {
        callback.onCanceled();
    }

    // ------- native request methods --------------

    /**
     * Follows a deferred redirect.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public native void nativeFollowDeferredRedirect(long nativeHandle);

    /**
     * Set http method.
     *
     * @param nativeHandle
     * @param method
     */
    @NativeClassQualifiedName
    public native boolean nativeSetHttpMethod(long nativeHandle, String method);

    /**
     * Add http request header.
     *
     * @param nativeHandle
     * @param name
     * @param value
     */
    @NativeClassQualifiedName
    public native boolean nativeAddRequestHeader(long nativeHandle, String name, String value);

    /**
     * Set cookie enable for this request.
     *
     * @param nativeHandle
     * @param enable
     */
    @NativeClassQualifiedName
    public native void nativeSetCookieEnable(long nativeHandle, boolean enable);

    /**
     * Set connect Request timeout milliseconds.
     *
     * @param nativeHandle
     * @param ms
     */
    @NativeClassQualifiedName
    public native void nativeSetConnectTimeoutMS(long nativeHandle, int ms);

    /**
     * Set Request timeout milliseconds.
     *
     * @param nativeHandle
     * @param ms
     */
    @NativeClassQualifiedName
    public native void nativeSetRequestTimeoutMS(long nativeHandle, int ms);

    /**
     * Starts the request.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public native void nativeStart(long nativeHandle);

    @NativeClassQualifiedName
    public native void nativeSetLoadFlagExt(long nativeHandle, int loadFlag);

    /**
     * Set log tag string to the native request.
     *
     * @param nativeHandle
     * @param tag
     */
    @NativeClassQualifiedName
    public native void nativeSetLogTag(long nativeHandle, String tag);

    @NativeClassQualifiedName
    public native void nativeDestroy(long nativeHandle, boolean needDetachRequest);

    @NativeClassQualifiedName
    public native boolean nativeReadData(long nativeHandle, ByteBuffer buffer, int position, int limit);

    @NativeClassQualifiedName
    public native void nativeDisableCache(long nativeHandle);

    public native long nativeCreateRequestImpl(long nativeRequestContextHandle, String url);

    @NativeClassQualifiedName
    public native String[] nativeGetMetricInfoArray(long nativeHandle);

    @NativeClassQualifiedName
    public native String nativeGetHost(long nativeHandle);

}
