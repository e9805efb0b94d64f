package com.alibaba.mbg.unet.internal;

import android.annotation.SuppressLint;

import com.alibaba.mbg.unet.Api;

import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Bridges an upload data stream between native code and an {@link UploadDataStreamDelegate}.
 */
@JNINamespace
@Api
public final class UploadDataStreamJni implements UploadDataStreamCallback {

    /**
     * Native code drives the stream through readData, rewind and onUploadDataStreamDestroyed;
     * error and finish reports come from the Java side.
     */
    @Api
    public interface UploadDataStreamDelegate extends UploadDataStreamCallback {

        /**
         * Called when the upload stream is destroyed.
         */
        void onUploadDataStreamDestroyed();

        /**
         * Reads Data from Stream.
         *
         * @param buffer
         */
        void readData(ByteBuffer buffer);

        /**
         * Rewinds the stream.
         */
        void rewind();
    }

    /**
     * Every call on this bridge goes to this field, so it must be set before native code or the
     * Java side reaches the stream.
     */
    public UploadDataStreamDelegate delegate;

    public UploadDataStreamJni(UploadDataStreamDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Not called by native code: error and finish reports reach the delegate through the shared
     * callback interface.
     */
    @Override
    public final void onError(Exception exception) {
        this.delegate.onError(exception);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final void onFinished(boolean success) {
        this.delegate.onFinished(success);
    }

    /**
     * Native code hands in the buffer to fill; filling it and reporting the result are left to the
     * delegate.
     */
    @CalledByNative
    final void readData(ByteBuffer byteBuffer) {
        this.delegate.readData(byteBuffer);
    }

    @CalledByNative
    final void rewind() {
        this.delegate.rewind();
    }

    /**
     * Forwarded as is; the delegate decides what to release when the native stream goes away.
     */
    @CalledByNative
    final void onUploadDataStreamDestroyed() {
        this.delegate.onUploadDataStreamDestroyed();
    }

    /**
     * Attach upload data to request.
     *
     * @param nativeHandle
     * @param requestNativeHandle
     */
    public final long nativeAttachUploadDataToRequest(long nativeHandle, long requestNativeHandle) { return UnetNative.nativeAttachUploadDataToRequest(this, nativeHandle, requestNativeHandle); }

    /**
     * Destroys the stream.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public static void nativeDestroy(long nativeHandle) { UnetNative.nativeDestroy(nativeHandle); }

    /**
     * On Read Succeeded.
     *
     * @param nativeHandle
     * @param byteCount
     * @param finalChunk
     */
    @NativeClassQualifiedName
    public final void nativeOnReadSucceeded(long nativeHandle, int byteCount, boolean finalChunk) { UnetNative.nativeOnReadSucceeded(this, nativeHandle, byteCount, finalChunk); }

    /**
     * On Rewind Succeeded.
     *
     * @param nativeHandle
     */
    @NativeClassQualifiedName
    public final void nativeOnRewindSucceeded(long nativeHandle) { UnetNative.nativeOnRewindSucceeded(this, nativeHandle); }
}
