/*
 * Serializes work across processes by taking an exclusive lock on one file: acquire blocks until
 * the lock is held, and release frees it and closes the channel. The file path is built once and
 * kept, while the channel is reopened on the next acquire after a release. Both methods are
 * synchronized on the class, so threads within one process also take turns.
 */
package com.uc.sdk.oaid;

import com.uc.sdk.core.SdkCore;
import com.uc.sdk.oaid.file.OaidStorage;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/* Cross-process lock held on a file in the SDK's internal directory. */
public final class ProcessLock {
    private static FileChannel lockChannel;
    private static FileLock fileLock = null;
    private static File lockFile = null;

    public static synchronized void acquire() {
        File file = lockFile;
        if (file == null) {
            // The file name is fixed and sits inside OaidStorage's internal directory, so every
            // process that resolves the same directory locks the same file.
            file = new File(OaidStorage.getInternalDir(SdkCore.SingletonHolder.INSTANCE.mContext) + File.separator + "a64e2b9558a6025f");
            lockFile = file;
        }
        if (!file.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Exception e) {
                DebugLog.logThrowable(e);
                return;
            }
        }
        if (lockChannel == null) {
            try {
                lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
            } catch (Exception e2) {
                DebugLog.logThrowable(e2);
                return;
            }
        }
        try {
            // lock() waits until no other process holds the lock while this thread still holds the
            // class monitor, so other local calls to acquire or release wait as well; any failure
            // leaves fileLock null.
            fileLock = lockChannel.lock();
        } catch (Throwable th) {
            DebugLog.logThrowable(th);
        }
    }

    public static synchronized void release() {
        FileLock fileLock2 = fileLock;
        if (fileLock2 != null) {
            try {
                try {
                    fileLock2.release();
                } catch (Exception e) {
                    DebugLog.logThrowable(e);
                }
            } finally {
                // Cleared in finally, so even a failed release lets the next acquire take a fresh
                // lock.
                fileLock = null;
            }
        }
        if (lockChannel != null) {
            try {
                lockChannel.close();
            } catch (Exception e2) {
                DebugLog.logThrowable(e2);
            } finally {
                lockChannel = null;
            }
        }
    }
}
