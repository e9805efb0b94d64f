/*
 * Posted to the main thread by ProgressSource when the byte total changes; run only reads the
 * body's content length.
 */
package com.uc.platform.framework.glide.widget.progress;

final class ProgressNotifyRunnable implements Runnable {
    final ProgressSource progressSource;

    ProgressNotifyRunnable(ProgressSource progressSource) {
        this.progressSource = progressSource;
    }

    @Override
    public final void run() {
        progressSource.responseBody.contentLength();
    }
}
