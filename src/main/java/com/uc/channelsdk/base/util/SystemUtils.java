/*
 * Wraps each clipboard access in a FutureTask and hands it to runOnMain. runOnMain runs the task
 * directly on the main thread, or posts it there and waits for it. Any failure or a wait longer
 * than two seconds yields null.
 */
package com.uc.channelsdk.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.channelsdk.base.business.BaseContextManager;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Clipboard access (on the main thread, as the clipboard service wants). */
public final class SystemUtils {
    private SystemUtils() {
    }

    private static ClipboardManager clipboard() {
        Context context = BaseContextManager.getInstance().getAndroidContext();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Reads only the first clip item. Null comes back for no context, an empty clipboard, a
     * non-text first item or a timeout.
     */
    public static String getClipboardText() {
        FutureTask<String> task = new FutureTask<>(() -> {
            ClipboardManager cm = clipboard();
            if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
                return null;
            }
            CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
            return text == null ? null : text.toString();
        });
        return runOnMain(task);
    }

    public static void setClipboardText(final String text) {
        FutureTask<String> task = new FutureTask<>(() -> {
            ClipboardManager cm = clipboard();
            if (cm != null) {
                // The clip label is empty and only the text is set.
                cm.setPrimaryClip(ClipData.newPlainText("", text));
            }
            return null;
        });
        runOnMain(task);
    }

    /**
     * On the main thread the task runs inline, because posting it and then blocking on get would
     * stall the very looper that must run it. After a timeout the posted task is not cancelled, so
     * a set may still happen after this returns.
     */
    private static String runOnMain(FutureTask<String> task) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
            return task.get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.d("SystemUtils", "clipboard: " + e);
            return null;
        }
    }
}
