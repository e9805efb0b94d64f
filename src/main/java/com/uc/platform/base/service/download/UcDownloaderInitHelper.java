/*
 * Initializes the downloader library with an environment, using DefaultDownloadEnvironment when
 * none is given. It then routes the library's DownloadLog output into PlatformLog.
 */
package com.uc.platform.base.service.download;

import android.content.Context;

import com.uc.browser.download.downloader.DownloadEnvironment;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.Downloader;
import com.uc.platform.base.log.PlatformLog;

public class UcDownloaderInitHelper {
    private static final String TAG = "Platform.UcDownloaderInitHelper";

    public static void init(Context context, DownloadEnvironment env) {
        PlatformLog.d(TAG, "init download env:" + env);
        // A null environment is replaced first, so Downloader.init never receives null from this
        // method.
        if (env == null) {
            env = new DefaultDownloadEnvironment();
        }

        Downloader.init(context, env);

        // Assigned after Downloader.init returns, so this adapter only receives messages logged
        // from then on. It replaces the static logger and forwards each level with the same tag,
        // message and arguments.
        DownloadLog.logger = new DownloadLog.Logger() {
            public void v(String tag, String msg, Object... params) {
                PlatformLog.v(tag, msg, params);
            }

            @Override
            public void i(String tag, String msg, Object... params) {
                PlatformLog.i(tag, msg, params);
            }

            @Override
            public void w(String tag, String msg, Object... params) {
                PlatformLog.w(tag, msg, params);
            }

            @Override
            public void d(String tag, String msg, Object... params) {
                PlatformLog.d(tag, msg, params);
            }

            @Override
            public void e(String tag, String msg, Object... params) {
                PlatformLog.e(tag, msg, params);
            }

            public void printErrStackTrace(String tag, Throwable t, String format,
                Object... params) {
                PlatformLog.printErrStackTrace(tag, t, format, params);
            }
        };
    }
}
