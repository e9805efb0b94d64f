/*
 * Reports the result of an upload, either as an exception or as a success flag.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

/**
 * Upload callback group
 *
 */
@Api
public interface UploadDataStreamCallback {
    void onError(Exception exception);

    void onFinished(boolean success);
}
