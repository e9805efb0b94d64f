// Stand-in for the UC downloader's log switch (not served): the replaceable logger the downloader
// writes through; until one is set it writes to android.util.Log.
package com.uc.browser.download.downloader;

import android.util.Log;

public final class DownloadLog {
    public interface Logger {
        void d(String tag, String msg, Object... params);

        void i(String tag, String msg, Object... params);

        void w(String tag, String msg, Object... params);

        void e(String tag, String msg, Object... params);
    }

    public static volatile Logger logger = new Logger() {
        @Override
        public void d(String tag, String msg, Object... params) {
            Log.d(tag, format(msg, params));
        }

        @Override
        public void i(String tag, String msg, Object... params) {
            Log.i(tag, format(msg, params));
        }

        @Override
        public void w(String tag, String msg, Object... params) {
            Log.w(tag, format(msg, params));
        }

        @Override
        public void e(String tag, String msg, Object... params) {
            Log.e(tag, format(msg, params));
        }
    };

    private DownloadLog() {
    }

    static String format(String msg, Object... params) {
        if (msg == null || params == null || params.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, params);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
