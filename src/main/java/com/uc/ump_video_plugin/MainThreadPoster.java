/*
 * Posts runnables to the main looper through one shared handler, created lazily when Holder is
 * first touched; callers also read mHandler to remove callbacks.
 */
package com.uc.ump_video_plugin;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster
{
    Handler mHandler;

    private MainThreadPoster()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable)
    {
        mHandler.post(runnable);

    }

    static final class Holder {
        static MainThreadPoster INSTANCE = new MainThreadPoster();
    }
}
