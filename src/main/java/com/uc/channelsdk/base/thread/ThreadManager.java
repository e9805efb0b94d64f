/*
 * Creates one main-thread Handler and one background HandlerThread on first use, then posts to
 * them by type. Creation is synchronized, so parallel first calls share one background thread.
 */
package com.uc.channelsdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Posting by thread type: 2 = main thread, 3 = the SDK's background thread (others also background). */
public final class ThreadManager {
    public static final int THREAD_UI = 2;
    public static final int THREAD_BACKGROUND = 3;

    private static Handler sMain;
    private static Handler sBackground;

    private ThreadManager() {
    }

    /**
     * Any type other than 2 goes to the background handler. Its thread is started once and never
     * quit, so it lives for the rest of the process.
     */
    private static synchronized Handler handler(int type) {
        if (type == THREAD_UI) {
            if (sMain == null) {
                sMain = new Handler(Looper.getMainLooper());
            }
            return sMain;
        }
        if (sBackground == null) {
            HandlerThread thread = new HandlerThread("channel-sdk-bg");
            thread.start();
            sBackground = new Handler(thread.getLooper());
        }
        return sBackground;
    }

    public static void post(int type, Runnable runnable) {
        handler(type).post(runnable);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMs) {
        handler(type).postDelayed(runnable, delayMs);
    }

    /**
     * Removes the runnable from both handlers, since the caller may not know where it was posted.
     * Calling this before any post starts the background thread.
     */
    public static void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handler(THREAD_UI).removeCallbacks(runnable);
        handler(THREAD_BACKGROUND).removeCallbacks(runnable);
    }
}
