/*
 * Exposes the native response body as a blocking InputStream: each read asks the native request
 * for up to 32768 bytes, then waits on a semaphore until the callback side calls onReadFinished or
 * onReadError. The first read cancels the request timeout, end of data or close releases the
 * native request once, and a stored error fails every later read.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

/**
 * The body of a synchronous request as a blocking stream: each read asks the native request for
 * one chunk and waits for SyncRequestCallback to report it (onReadFinished / onReadError).
 */
public final class SyncBodyStream extends InputStream {
    private final SyncHttpRequest request;
    private final ByteBuffer buffer = ByteBuffer.allocate(32768);
    /**
     * Starts with zero permits, so each acquire waits for exactly one release from onReadFinished
     * or onReadError.
     */
    private final Semaphore readDone = new Semaphore(0);
    volatile boolean readStarted;
    private volatile int lastRead;
    private volatile HttpException error;
    private boolean finished;

    SyncBodyStream(SyncHttpRequest request) {
        this.request = request;
    }

    final void onReadFinished(int bytesRead) {
        lastRead = bytesRead;
        readDone.release();
    }

    final void onReadError(HttpException e) {
        error = e;
        readDone.release();
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // A result of 0 or less counts as end of stream; otherwise the byte is masked to 0..255.
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (finished) {
            return -1;
        }
        if (error != null) {
            throw new IOException(error.toString(), error);
        }
        if (len == 0) {
            return 0;
        }
        // The timeout is cancelled once, on the first read that gets this far; later reads wait
        // without it.
        if (!readStarted) {
            readStarted = true;
            if (request.syncCallback instanceof SyncRequestCallback) {
                ((SyncRequestCallback) request.syncCallback).cancelTimeout();
            }
        }
        buffer.clear();
        // Caps one native read at the buffer size: asking for 100000 bytes reads at most 32768.
        buffer.limit(Math.min(len, buffer.capacity()));
        synchronized (request.nativeLock) {
            if (request.nativeRequest == null) {
                HttpException e = request.response.exception;
                throw new IOException("request released: " + e, e);
            }
            request.nativeRequest.nativeReadData(request.nativeRequestId, buffer, buffer.position(), buffer.limit());
        }
        try {
            readDone.acquire();
        } catch (InterruptedException e) {
            throw new IOException("read interrupted", e);
        }
        if (error != null) {
            throw new IOException(error.toString(), error);
        }
        // A negative count marks end of body: the stream is finished and the native request
        // released before returning -1.
        if (lastRead < 0) {
            finished = true;
            request.releaseNativeRequest();
            return -1;
        }
        int n = buffer.remaining();
        buffer.get(b, off, n);
        return n;
    }

    @Override
    public void close() {
        if (!finished) {
            finished = true;
            request.releaseNativeRequest();
        }
    }
}
