/*
 * Holds StreamBody implementations that feed an upload; the one here pulls its bytes from an
 * InputStream. Callers query getContentLength, call read repeatedly with buffers they own and get
 * each answer through onFinished on the callback. close releases the stream. An InputStream cannot
 * be replayed, so a request to open (rewind) is answered with an error.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataStreamCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamBodies {

    static final class InputStreamBody extends StreamBody {
        private byte[] buffer;
        private long contentLength;
        private InputStream mInputStream;

        InputStreamBody(InputStream inputStream, long j) {
            this.contentLength = j;
            this.mInputStream = inputStream;
        }

        @Override
        public final long getContentLength() {
            // Any negative length is normalized to -1, which read treats as "length unknown" when
            // deciding whether the stream has ended.
            if (this.contentLength < 0) {
                this.contentLength = -1;
            }
            return this.contentLength;
        }

        @Override
        public final void read(UploadDataStreamCallback uploadDataStreamCallback, ByteBuffer byteBuffer) throws IOException {
            int i;
            if (byteBuffer.hasRemaining()) {
                if (this.buffer == null) {
                    this.buffer = new byte[32768];
                }
                // Copies at most 32768 bytes per call, even when the destination has more room.
                // For example, 50000 bytes remaining reads up to 32768, and 1000 remaining reads
                // up to 1000.
                int remaining = byteBuffer.remaining();
                if (remaining > 32768) {
                    i = 32768;
                } else {
                    i = remaining;
                }
                InputStream inputStream = this.mInputStream;
                byte[] bArr = this.buffer;
                boolean z = false;
                int read = inputStream.read(bArr, 0, i);
                if (read > 0) {
                    byteBuffer.put(this.buffer, 0, read);
                }
                // The last-chunk flag is set only for bodies of unknown length whose read returned
                // nothing (end of stream or a zero-byte read). For a known length it always passes
                // false.
                if (this.contentLength == -1 && read <= 0) {
                    z = true;
                }
                uploadDataStreamCallback.onFinished(z);
                return;
            }
            // An empty destination buffer is rejected by throwing, not through the callback.
            throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
        }

        @Override
        public final void open(UploadDataStreamCallback uploadDataStreamCallback) {
            // Reports the error through the callback instead of throwing, so any rewind attempt
            // fails through the normal error path.
            uploadDataStreamCallback.onError(new IllegalStateException("rewind not support by InputStream"));
        }

        @Override
        public final void close() throws IOException {
            super.close();
            this.mInputStream.close();
        }
    }
}
