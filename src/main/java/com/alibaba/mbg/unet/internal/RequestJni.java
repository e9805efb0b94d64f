/*
 * Connects one native request to Java in both directions. Native code calls the @CalledByNative
 * methods, and each passes its arguments unchanged and in the same order to the RequestCallback
 * given at construction. The native* methods go the other way: they pass this object, a handle and
 * the remaining arguments to UnetNative and return whatever it returns. nativeCreateRequestImpl
 * differs from the others in taking a request-context handle and a URL rather than a request
 * handle. Any state lives on the native side; the only Java field is the callback.
 */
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
     * Receives the request events that RequestJni forwards from native code. Each costNS value
     * arrives exactly as native code supplied it.
     */
    @Api
    public interface RequestCallback {

        /**
         * Forwarding is purely positional, so the native statusLine, isDowngraded and protocol
         * values arrive here under the names charset, fromCache and via.
         */
        void onRedirectReceived(String url, int statusCode, String charset, String[] headers, boolean fromCache,
                String host, String via, long costNS);

        void onResponseStarted(int statusCode, String charset, String[] headers, boolean fromCache, String host,
                String via);

        /**
         * offset, byteCount and errorCode come straight from native code. The callback must read
         * the buffer using these values itself.
         */
        void onReadCompleted(ByteBuffer byteBuffer, int offset, int byteCount, int errorCode, long costNS);

        void onSucceeded(long costNS);

        void onError(int errorCode, int errorSubcode, String message, long costNS);

        void onCanceled();
    };

    /**
     * Set once in the constructor and never reassigned. Every forwarding method calls it without a
     * null check, so a null callback throws NullPointerException the first time native code calls
     * in.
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
        // Argument order matches the interface method one for one; only the parameter names
        // differ.
        callback.onRedirectReceived(url, statusCode, statusLine, headers, isDowngraded, host, protocol, costNS);
    }

    /**
     * Response Started. called by JNI.
     */
    @CalledByNative
    public void onResponseStarted(int statusCode, String statusLine, String[] headers, boolean isDowngraded,
            String host, String protocol) {
        // Public, unlike the other callbacks, so Java code can also call it directly.
        callback.onResponseStarted(statusCode, statusLine, headers, isDowngraded, host, protocol);
    }

    /**
     * On Read Completed. called by JNI.
     */
    @CalledByNative
    private void onReadCompleted(ByteBuffer byteBuffer, int offset, int byteCount, int errorCode, long costNS) {
        // The buffer is handed on as is; nothing here changes its position or limit.
        callback.onReadCompleted(byteBuffer, offset, byteCount, errorCode, costNS);
    }

    @CalledByNative
    private void onSucceeded(long costNS) {
        // Passes on only the elapsed cost; there is no other result data.
        callback.onSucceeded(costNS);
    }

    @CalledByNative
    private void onError(int errorCode, int errorSubcode, String message, long costNS) {
        // Both error codes and the message are forwarded without being checked.
        callback.onError(errorCode, errorSubcode, message, costNS);
    }

    @CalledByNative
    private void onCanceled() {
        // Carries no arguments; cancellation is signalled only by the call itself.
        callback.onCanceled();
    }

    // ------- native request methods --------------

    /**
     * Follows a deferred redirect.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public void nativeFollowDeferredRedirect(long nativeHandle) { UnetNative.nativeFollowDeferredRedirect(this, nativeHandle); }

    /**
     * Set http method.
     *
     * @param nativeHandle
     * @param method
     */
    @NativeClassQualifiedName
    public boolean nativeSetHttpMethod(long nativeHandle, String method) { return UnetNative.nativeSetHttpMethod(this, nativeHandle, method); }

    /**
     * Add http request header.
     *
     * @param nativeHandle
     * @param name
     * @param value
     */
    @NativeClassQualifiedName
    public boolean nativeAddRequestHeader(long nativeHandle, String name, String value) { return UnetNative.nativeAddRequestHeader(this, nativeHandle, name, value); }

    /**
     * Set cookie enable for this request.
     *
     * @param nativeHandle
     * @param enable
     */
    @NativeClassQualifiedName
    public void nativeSetCookieEnable(long nativeHandle, boolean enable) { UnetNative.nativeSetCookieEnable(this, nativeHandle, enable); }

    /**
     * Set connect Request timeout milliseconds.
     *
     * @param nativeHandle
     * @param ms
     */
    @NativeClassQualifiedName
    public void nativeSetConnectTimeoutMS(long nativeHandle, int ms) { UnetNative.nativeSetConnectTimeoutMS(this, nativeHandle, ms); }

    /**
     * Set Request timeout milliseconds.
     *
     * @param nativeHandle
     * @param ms
     */
    @NativeClassQualifiedName
    public void nativeSetRequestTimeoutMS(long nativeHandle, int ms) { UnetNative.nativeSetRequestTimeoutMS(this, nativeHandle, ms); }

    /**
     * Starts the request.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public void nativeStart(long nativeHandle) { UnetNative.nativeStart(this, nativeHandle); }

    /**
     * The load flag is forwarded as an int without being checked.
     */
    @NativeClassQualifiedName
    public void nativeSetLoadFlagExt(long nativeHandle, int loadFlag) { UnetNative.nativeSetLoadFlagExt(this, nativeHandle, loadFlag); }

    /**
     * Set log tag string to the native request.
     *
     * @param nativeHandle
     * @param tag
     */
    @NativeClassQualifiedName
    public void nativeSetLogTag(long nativeHandle, String tag) { UnetNative.nativeSetLogTag(this, nativeHandle, tag); }

    /**
     * needDetachRequest is forwarded unchanged to the native destroy call.
     */
    @NativeClassQualifiedName
    public void nativeDestroy(long nativeHandle, boolean needDetachRequest) { UnetNative.nativeDestroy(this, nativeHandle, needDetachRequest); }

    /**
     * position and limit are passed as separate ints next to the buffer. The buffer's own position
     * and limit are not read here.
     */
    @NativeClassQualifiedName
    public boolean nativeReadData(long nativeHandle, ByteBuffer buffer, int position, int limit) { return UnetNative.nativeReadData(this, nativeHandle, buffer, position, limit); }

    @NativeClassQualifiedName
    public void nativeDisableCache(long nativeHandle) { UnetNative.nativeDisableCache(this, nativeHandle); }

    /**
     * Unlike the other native methods, this one has no NativeClassQualifiedName annotation and
     * takes a request-context handle plus a URL.
     */
    public long nativeCreateRequestImpl(long nativeRequestContextHandle, String url) { return UnetNative.nativeCreateRequestImpl(this, nativeRequestContextHandle, url); }

    /**
     * Returns the string array that UnetNative produces for this handle, unchanged.
     */
    @NativeClassQualifiedName
    public String[] nativeGetMetricInfoArray(long nativeHandle) { return UnetNative.nativeGetMetricInfoArray(this, nativeHandle); }

    /**
     * Returns the host string from UnetNative without changing it.
     */
    @NativeClassQualifiedName
    public String nativeGetHost(long nativeHandle) { return UnetNative.nativeGetHost(this, nativeHandle); }

}
