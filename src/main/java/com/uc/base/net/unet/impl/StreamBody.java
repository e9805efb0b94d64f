/*
 * Abstract source of an upload body. Subclasses report a length, answer rewind requests in open
 * and fill buffers in read, reporting results through the supplied callback. close is a no-op by
 * default, so only subclasses that hold resources need to override it.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataStreamCallback;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class StreamBody implements Closeable {
    @Override
    public void close() throws IOException {
    }

    public abstract long getContentLength() throws IOException;

    public abstract void open(UploadDataStreamCallback uploadDataStreamCallback) throws IOException;

    public abstract void read(UploadDataStreamCallback uploadDataStreamCallback, ByteBuffer byteBuffer) throws IOException;
}
