/*
 * Runs once to decide whether and when upgrade checks start. It returns early outside the main
 * process or when the lab build deploys from asset. Otherwise it derives the checker's poll
 * interval from config.readTimeout and its poll count from config.retryCount, then posts one
 * work-thread task. With a positive connectTimeout that task runs a check after that many
 * milliseconds; otherwise it waits 20 seconds and runs no check. Either way it starts the
 * PollCheckTask chain only when the interval is at least an hour and polls remain.
 */
package com.uc.tinker.upgrade;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uc.tinker.upgrade.laboratory.Laboratory;
import com.uc.tinker.upgrade.listener.UpgradeStat;
import com.uc.util.base.handler.ThreadUtils2;

final class InitCheckTask implements Runnable {
    final UpgradeChecker checker;
    
    InitCheckTask(UpgradeChecker checker) {
        super();
        this.checker = checker;
    }
    
    @Override
    public final void run() {
        if (!ShareTinkerInternals.isInMainProcess(this.checker.mContext)) {
            com.tencent.tinker.lib.util.TinkerLog.i(UpgradeChecker.TAG, "not main proccess.");
            return;
        }
        
        if (Laboratory.getInstance().isDeployFromAsset()) {
            com.tencent.tinker.lib.util.TinkerLog.i(UpgradeChecker.TAG, "lab apk, deploy from asset.");
            return;
        }
        
        if (Laboratory.getInstance().isDeployFastFromAsset()) {
            com.tencent.tinker.lib.util.TinkerLog.i(UpgradeChecker.TAG, "lab apk, deploy fast from asset.");
            return;
        }
        
        // A non-positive readTimeout leaves pollInterval unchanged (0 on a new checker), and the
        // later one-hour guards then block all polling.
        if (this.checker.config.readTimeout > 0) {
            UpgradeChecker target = this.checker;
            // polling is never scheduled more often than once an hour
            int interval;
            // Clamps upward: readTimeout 600000 gives 3600000, while 7200000 is kept as 7200000.
            if (target.config.readTimeout >= 3600000) {
                interval = target.config.readTimeout;
            } else {
                interval = 3600000;
            }
            
            target.pollInterval = interval;
        }
        
        // Caps polls at 10: retryCount 25 gives 10, 3 gives 3, and a zero or negative count is
        // copied, so no poll is ever posted.
        if (this.checker.config.retryCount > 10) {
            this.checker.pollTimes = 10;
        } else {
            UpgradeChecker target = this.checker;
            target.pollTimes = target.config.retryCount;
        }
        
        // Only this branch runs an initial check, reported as event 100, before polling begins.
        if (this.checker.config.connectTimeout > 0) {
            ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new Runnable() {
                @Override
                public final void run() {
                    com.tencent.tinker.lib.util.TinkerLog.i(UpgradeChecker.TAG, "check upgrade after init -->");
                    UpgradeChecker target = checker; {
                        UpgradeStat.reportEvent("trig", 100);
                        target.callback.onCheck();
                        // Uses the same guard as PollCheckTask, so the first poll is posted on the
                        // same terms as every later one.
                        if (target.pollInterval >= 3600000 && target.pollTimes > 0) {
                            ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new PollCheckTask(target), null, target.pollInterval);
                        }
                    }
                }
            }, null, this.checker.config.connectTimeout);
        } else {
            // Without a positive connectTimeout there is no immediate check; after 20 seconds this
            // only decides whether to start polling.
            ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new Runnable() {
                @Override
                public final void run() {
                    UpgradeChecker target = checker; {
                        boolean intervalValid = target.pollInterval >= 3600000;
                        if (intervalValid && target.pollTimes > 0) {
                            ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new PollCheckTask(target), null, target.pollInterval);
                        }
                    }
                }
            }, null, 20000L);
        }
    }
}
