package com.uc.base.net.unet;

import com.uc.base.net.unet.impl.NetUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives access to the response body of a synchronous request, read from the engine on demand.
 */
public final class ErrorInfo {
    private final InputStream bodyStream;

    public ErrorInfo(InputStream bodyStream) {
        this.bodyStream = bodyStream;
    }

    /** Reads the whole body as UTF-8 text; the stream is closed afterwards. */
    public String syncBodyStreamString() throws IOException {
        return NetUtils.toString(bodyStream, "UTF-8");
    }
}
