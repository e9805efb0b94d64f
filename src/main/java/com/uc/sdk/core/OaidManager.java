/*
 * Holds the process-wide OAID in two static fields, one from the database or device provider and
 * one from a file cache, and fills them. init queues one background load that reads the stored
 * value, asks the provider and reads the file cache. fetchOaid runs a blocking request that waits
 * up to 1.5 seconds and also seeds the file cache. On both paths a non-empty provider answer that
 * differs from the current OAID replaces it and, in the main process, queues a database write.
 * Provider requests read SdkCore's context, so attach has to run before either path.
 */
package com.uc.sdk.core;

import android.Manifest;

import com.uc.sdk.oaid.callback.OaidCallback;
import com.uc.sdk.oaid.file.OaidFileManager;
import com.uc.sdk.permission.PermissionChecker;
import com.uc.sdk.oaid.provider.OaidProviderFactory;
import com.uc.sdk.oaid.storage.OaidDatabase;
import com.uc.sdk.oaid.storage.OaidDatabaseTask;
import com.uc.sdk.oaid.DebugLog;
import com.uc.sdk.oaid.StringUtil;
import com.uc.sdk.oaid.TaskExecutor;
import com.uc.sdk.oaid.ThreadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OaidManager {

    // OAID from the database or the device provider
    public static volatile String oaid;

    // OAID from the file cache
    public static volatile String cachedOaid;

    private static boolean needsRefresh;

    /**
     * Set only after the first load is queued, so later init calls do nothing.
     */
    private static boolean hasInit;

    private OaidManager() {
    }

    public static void init() {
        if (hasInit) {
            return;
        }
        scheduleFetch();
        hasInit = true;
    }

    // Loads the OAID in the background when the SDK starts
    private static void scheduleFetch() {
        TaskExecutor.InstanceHolder.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                // When the provider reports no support, the whole task stops, so the stored value
                // and the file cache are not loaded either.
                if (!isSupported()) {
                    return;
                }
                if (StringUtil.isEmpty(oaid)) {
                    try {
                        // stored value first
                        final String storedOaid = OaidDatabase.Holder.INSTANCE.getOAID();
                        if (StringUtil.isNotEmpty(storedOaid)) {
                            setOaid(storedOaid, false);
                        }
                    } catch (Throwable e) {
                        DebugLog.logThrowable(e);
                    }
                    // then ask the device provider
                    OaidProviderFactory.Holder.INSTANCE.getProvider().requestOaid(
                            SdkCore.SingletonHolder.INSTANCE.mContext, new OaidCallback() {
                                @Override
                                public void onOaidResult(String resultOaid) {
                                    // Empty or unchanged answers are dropped. With oaid "abc", an
                                    // answer "abc" writes nothing, while "xyz" sets oaid to "xyz"
                                    // and, in the main process, queues a database write.
                                    if (StringUtil.isNotEmpty(resultOaid) && !StringUtil.equals(resultOaid, oaid)) {
                                        setOaid(resultOaid, false);
                                        // only the main process writes the database
                                        if (SdkCore.isMainProcess) {
                                            try {
                                                OaidDatabase database = OaidDatabase.Holder.INSTANCE;
                                                TaskExecutor.InstanceHolder.INSTANCE.execute(new OaidDatabaseTask(database, resultOaid));
                                            } catch (Throwable e) {
                                                DebugLog.logThrowable(e);
                                            }
                                        }
                                    }
                                }
                            }
                    );
                }
                // Runs whether or not an OAID was already known, but fills cachedOaid only while
                // it is still empty.
                if (StringUtil.isEmpty(cachedOaid)) {
                    final String fileCachedOaid = OaidFileManager.Holder.INSTANCE.getOaid();
                    if (StringUtil.isNotEmpty(fileCachedOaid)) {
                        setCachedOaid(fileCachedOaid);
                    }
                }
            }
        });
    }

    /**
     * Re-checks the storage permission.
     *
     * @return true only if the permission has just been granted
     */
    public static boolean checkStoragePermissionGranted() {
        // Stored false and now granted returns true and stores true. Stored true and now revoked
        // stores false and returns false. If the check throws, the stored flag is left as it was.
        try {
            boolean oldValue = SdkCore.SingletonHolder.INSTANCE.hasStoragePermission;
            boolean newValue = PermissionChecker.hasPermission(
                    SdkCore.SingletonHolder.INSTANCE.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!oldValue && newValue) {
                SdkCore.SingletonHolder.INSTANCE.hasStoragePermission = true;
                return true;
            }
            SdkCore.SingletonHolder.INSTANCE.hasStoragePermission = newValue;
        } catch (Throwable e) {
            DebugLog.logThrowable(e);
        }
        return false;
    }

    /**
     * @return whether the device provider supports OAID
     */
    public static boolean isSupported() {
        return OaidProviderFactory.Holder.INSTANCE.getProvider().isSupported();
    }

    /**
     * Fetches the OAID, off the main thread.
     */
    public static void fetchOaid() {

        // doFetchOaid can block for up to 1.5 seconds waiting on the provider, so a main-thread
        // caller has the work queued on the executor instead.
        if (ThreadUtil.isMainThread()) {
            TaskExecutor.InstanceHolder.INSTANCE.execute(new Runnable() {
                @Override
                public final void run() {
                    doFetchOaid();
                }
            });
        } else {
            doFetchOaid();
        }
    }

    static void doFetchOaid() {
        final long startTime = System.currentTimeMillis();
        try {
            // Each call uses a new instance, which gives it a fresh latch, since a CountDownLatch
            // cannot be reset once it reaches zero.
            new OaidManager().fetchOaidSync();
        } catch (Throwable e) {
            DebugLog.logError("fetchOAID", e);
        }
        final long costTime = System.currentTimeMillis() - startTime;
    }

    /**
     * Released when the provider has answered.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Asks the provider for the OAID and waits up to 1.5 seconds for the answer.
     */
    private void fetchOaidSync() {
        // The callback updates oaid as the startup load does, then settles the file cache before
        // it releases the latch. A caller whose answer came in time therefore sees both fields
        // filled.
        OaidProviderFactory.Holder.INSTANCE.getProvider().requestOaid(
                SdkCore.SingletonHolder.INSTANCE.mContext, new OaidCallback() {
                    @Override
                    public void onOaidResult(String resultOaid) {
                        if (StringUtil.isNotEmpty(resultOaid) && !StringUtil.equals(resultOaid, oaid)) {
                            setOaid(resultOaid, false);
                            // only the main process writes the database
                            if (SdkCore.isMainProcess) {
                                try {
                                    OaidDatabase database = OaidDatabase.Holder.INSTANCE;
                                    TaskExecutor.InstanceHolder.INSTANCE.execute(new OaidDatabaseTask(database, resultOaid));
                                } catch (Throwable e) {
                                    DebugLog.logThrowable(e);
                                }
                            }
                        }
                        System.currentTimeMillis();
                        final String fileCachedOaid;
                        fileCachedOaid = OaidFileManager.Holder.INSTANCE.getOaid();
                        // The file copy is taken even when it differs from oaid. Only an empty
                        // file is seeded: with an empty file and oaid "abc", cachedOaid becomes
                        // "abc" and "abc" is saved.
                        if (StringUtil.isNotEmpty(fileCachedOaid)) {
                            setCachedOaid(fileCachedOaid);
                            System.currentTimeMillis();
                        } else if (StringUtil.isNotEmpty(oaid)) {
                            // no file cache yet: use the current OAID and write it
                            setCachedOaid(oaid);
                            OaidFileManager.Holder.INSTANCE.saveOaid(oaid);
                        }
                        // If the callback never comes, await gives up after 1500 ms, and a late
                        // callback still updates the fields afterwards.
                        latch.countDown();
                    }
                }
        );
        try {
            // The boolean result is not checked, so a timeout and an answer look the same to the
            // caller.
            latch.await(1500, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            DebugLog.logThrowable(e);
        }
    }

    /**
     * @param newOaid   the new OAID
     * @param newChange not used
     */
    static synchronized void setOaid(String newOaid, boolean newChange) {
        // Synchronized on the class, as setCachedOaid is, so the two setters never run at the same
        // time.
        oaid = newOaid;
        needsRefresh = false;
    }

    /**
     * @param newOaid the OAID from the file cache
     */
    static synchronized void setCachedOaid(String newOaid) {
        cachedOaid = newOaid;
    }
}
