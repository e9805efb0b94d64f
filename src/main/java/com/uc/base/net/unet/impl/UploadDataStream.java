/*
 * Bridges a StreamBody to native upload: native code calls readData or rewind, the body fills the
 * given buffer and calls back onFinished, which counts the bytes written and reports them to
 * native. mLock guards the callback, buffer and counters shared between these calls, and an error
 * reaches the upload callback at most once.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataStreamJni;

import java.nio.ByteBuffer;

/**
 * Feeds a request body (StreamBody) to the native request: native code asks for data through the
 * bridge (readData), the body fills the buffer and reports through onFinished.
 */
final class UploadDataStream implements UploadDataStreamJni.UploadDataStreamDelegate {
    interface UploadCallback {
        void onUploadError(Throwable throwable);
    }

    enum UserCallback {
        GET_LENGTH,
        READ,
        NOT_IN_CALLBACK
    }

    final Object mLock = new Object();
    final StreamBody dataProvider;
    final RequestExecutor executor;
    final UploadDataStreamJni nativeBridge;
    String mUrl;
    UploadCallback callback;
    UserCallback inWhichUserCallback = UserCallback.NOT_IN_CALLBACK;
    long length;
    long remainingLength;
    long uploadDataPtr;
    private ByteBuffer readBuffer;

    UploadDataStream(StreamBody dataProvider, RequestExecutor executor) {
        this.dataProvider = dataProvider;
        this.executor = executor;
        this.nativeBridge = new UploadDataStreamJni(this);
    }

    /** Reports an upload failure once to the request callback and stops the stream. */
    void onError(Throwable throwable) {
        UploadCallback cb;
        // Taking and clearing the callback under the lock means a second error, from any thread,
        // finds null and reports nothing.
        synchronized (mLock) {
            cb = callback;
            callback = null;
            inWhichUserCallback = UserCallback.NOT_IN_CALLBACK;
        }
        if (cb != null) {
            cb.onUploadError(throwable);
        }
    }

    @Override
    public void onError(Exception exception) {
        onError((Throwable) exception);
    }

    @Override
    public void onFinished(boolean finalChunk) {
        int read;
        synchronized (mLock) {
            inWhichUserCallback = UserCallback.NOT_IN_CALLBACK;
            // The bytes written are the buffer's position; with no pending read the count is 0.
            read = readBuffer == null ? 0 : readBuffer.position();
            readBuffer = null;
            // Only a known positive length is counted down: length 100 and a 40-byte chunk leave
            // remainingLength at 60.
            if (length > 0) {
                remainingLength -= read;
            }
        }
        nativeBridge.nativeOnReadSucceeded(uploadDataPtr, read, finalChunk);
    }

    @Override
    public void readData(ByteBuffer buffer) {
        synchronized (mLock) {
            inWhichUserCallback = UserCallback.READ;
            readBuffer = buffer;
        }
        try {
            dataProvider.read(nativeBridge, buffer);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void rewind() {
        try {
            dataProvider.open(nativeBridge);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onUploadDataStreamDestroyed() {
        // Close failures are ignored; nothing is reported on teardown.
        try {
            dataProvider.close();
        } catch (Throwable ignored) {
        }
    }
}
