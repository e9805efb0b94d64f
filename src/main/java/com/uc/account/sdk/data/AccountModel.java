/*
 * Holds the process-wide account record and loads it lazily from the local account file the first
 * time it is read. getAccountInfo runs the load task once, guarded by a static flag.
 * setAccountInfo is how the load, save and reset tasks publish their result. isLogin counts a user
 * as logged in only when the record exists and has both a non-empty service ticket and a non-empty
 * uid.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;

import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.log.AccountLogger;

/**
 * as App exist, global accountInfo
 */
public class AccountModel {

    private static final String TAG = "AccountModel";

    private AccountInfo mAccountInfo;

    /**
     * Static, so every instance shares it. Once it is true, getAccountInfo returns the held value
     * without touching the file again.
     */
    private static volatile boolean sHasLoadFromLocal = false;

    private final Object object = new Object();

    static class Hodler {

        private static final AccountModel INSTANCE = new AccountModel();

        private Hodler() {
        }
    }

    public static AccountModel getInstance() {
        return Hodler.INSTANCE;
    }

    public AccountInfo getAccountInfo() {
        if (!sHasLoadFromLocal) {
            synchronized (object) {
                loadAccountInfoLocal();
                sHasLoadFromLocal = true;
            }
        }
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.mAccountInfo = accountInfo;
    }

    public boolean isLogin() {
        getAccountInfo();
        return mAccountInfo != null
                && !TextUtils.isEmpty(mAccountInfo.getServiceTicket())
                && !TextUtils.isEmpty(mAccountInfo.getUid());
    }

    /**
     * Rechecks the flag inside its own lock. A caller that waited behind another thread's load
     * then returns here instead of running the task a second time.
     */
    private synchronized void loadAccountInfoLocal() {
        AccountLogger.info(TAG,
                String.format("start LoadAccountInfoTask, sHasLoadFromLocal:%s",
                        String.valueOf(sHasLoadFromLocal)));
        if (sHasLoadFromLocal) {
            return;
        }
        ILoadAccountInfoTask task = AccountTaskManager.buildTask(ILoadAccountInfoTask.class);
        AccountTaskManager.runTask(task, null);
        AccountLogger.info(TAG, String
                .format("After Load:%s", this.mAccountInfo == null ? ""
                        : this.mAccountInfo.toString()));
    }
}
