// Stand-in for the UC downloader library (com.uc.browser.download.downloader, not served): init keeps
// the application context (and the environment, when given); the tasks (impl.DownloadTask2) do plain HTTP GETs.
package com.uc.browser.download.downloader;

import android.content.Context;

public final class Downloader {
    static volatile Context sContext;
    static volatile DownloadEnvironment sEnvironment;

    private Downloader() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void init(Context context, DownloadEnvironment env) {
        init(context);
        sEnvironment = env;
    }
}
