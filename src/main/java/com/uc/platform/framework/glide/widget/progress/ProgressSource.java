/*
 * Forwarding Okio source that totals the bytes read from the wrapped body and posts a main-thread
 * notification when that total changes.
 */
package com.uc.platform.framework.glide.widget.progress;

import androidx.annotation.NonNull;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

final class ProgressSource extends ForwardingSource {
    final ProgressResponseBody responseBody;
    long totalBytes;
    long lastNotifiedBytes;

    ProgressSource(ProgressResponseBody responseBody, Source source) {
        super(source);
        this.responseBody = responseBody;
    }

    @Override
    public final long read(@NonNull Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing. For example, reads of 8192 then -1 leave
        // the total at 8192, so the final read posts nothing.
        totalBytes += read == -1 ? 0 : read;

        // Notify on the main thread only when the byte count has changed
        if (responseBody.listener != null && lastNotifiedBytes != totalBytes) {
            lastNotifiedBytes = totalBytes;
            ProgressResponseBody.handler.post(new ProgressNotifyRunnable(ProgressSource.this));
        }
        return read;
    }
}
