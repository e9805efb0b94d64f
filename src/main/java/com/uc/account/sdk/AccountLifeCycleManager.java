/*
 * Listens to every activity lifecycle event of the application, and does real work only after
 * AccountSDK.init has set the initialized flag. Once that flag is set, it refreshes the service
 * ticket when an activity starts and reports account statistics when an activity resumes or is
 * destroyed. Before the flag is set, the callbacks only log. The start path hands the check to a
 * background executor. There shouldUpdateServiceTicket decides whether to run a user-basic-info
 * task with the stored ticket. The class also tracks the currently resumed activity in a public
 * field.
 */
package com.uc.account.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.stat.AccountStatReporter;

public final class AccountLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    /**
     * Set to true only by AccountSDK.init. It is volatile so that a write from init is seen both
     * by the callback thread and by the executor thread.
     */
    volatile boolean initialized = false;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityCreated");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityStarted");
        if (this.initialized) {
            // Runs off the calling thread. The task is started with a null callback, so no
            // callback is registered for its result.
            Runnable checkTicketTask = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    AccountLogger.info("AccountLifeCycleManager", String.format("isLogin:%s", String.valueOf(AccountModel.getInstance().isLogin())));
                    if (AccountLifeCycleManager.this.shouldUpdateServiceTicket()) {
                        AccountTaskManager.runTask(AccountTaskManager.buildTask(IGetUserBasicInfoByServiceTicketTask.class)
                                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket()), null);
                    }
                }
            };
            AccountTaskExecutor.EXECUTOR.execute(checkTicketTask);
        }
    }

    /**
     * True only when the SDK is initialized, a user is logged in, and at least
     * ticketUpdateInterval ms have passed since the last ticket update. With the default interval
     * 86400000, a last update at 1000 and a current time of 86401000 differ by exactly 86400000,
     * which counts as expired.
     */
    final boolean shouldUpdateServiceTicket() {
        if (!this.initialized) {
            return false;
        }
        boolean isLogin = AccountModel.getInstance().isLogin();
        long currentTimeMillis = System.currentTimeMillis();
        long lastUpdateServiceTicketTimestamp = AccountModel.getInstance().getAccountInfo().getLastUpdateServiceTicketTimestamp();
        long interval = AccountSDK.instance.ticketUpdateInterval;
        boolean expired = currentTimeMillis - lastUpdateServiceTicketTimestamp >= interval;
        AccountLogger.info("AccountLifeCycleManager", String.format("shouldUpdateServiceTicket, isLogin:%s, currentTimestamp:%s, lastUpdateTimestamp:%s, interval:%s, compareInterval:%s", String.valueOf(isLogin), String.valueOf(currentTimeMillis), String.valueOf(lastUpdateServiceTicketTimestamp), String.valueOf(interval), String.valueOf(expired)));
        if (!isLogin || !expired) {
            return false;
        }
        return true;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityResumed");
        if (this.initialized) {
            AccountStatReporter.statAccountInfo(AccountModel.getInstance().getAccountInfo());
            // Remembers the activity that just resumed. onActivityPaused clears it only when that
            // same activity pauses, so a pause of another activity keeps the reference.
            if (this.activity != activity) {
                this.activity = activity;
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityPaused");
        if (this.initialized && this.activity == activity) {
            this.activity = null;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityStopped");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AccountLogger.info("AccountLifeCycleManager", "onActivitySaveInstanceState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        AccountLogger.info("AccountLifeCycleManager", "onActivityDestroyed");
        if (this.initialized) {
            AccountStatReporter.statAccountInfo(AccountModel.getInstance().getAccountInfo());
        }
    }
}
