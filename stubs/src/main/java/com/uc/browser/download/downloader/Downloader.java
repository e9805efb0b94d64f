// Stand-in for the UC downloader library (com.uc.browser.download.downloader, not served): init keeps
// the application context; the tasks (impl.DownloadTask2) do plain HTTP GETs.
package com.uc.browser.download.downloader;

import android.content.Context;

public final class Downloader {
    static volatile Context sContext;

    private Downloader() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
