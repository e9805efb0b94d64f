/*
 * Runs one poll step: it reports event 103, asks the callback to check, and uses up one poll. It
 * then reposts itself after pollInterval while polls remain, so the chain makes at most the number
 * of checks that InitCheckTask stored.
 */
package com.uc.tinker.upgrade;

import com.uc.tinker.upgrade.listener.UpgradeStat;
import com.uc.util.base.handler.ThreadUtils2;

final class PollCheckTask implements Runnable {
    final UpgradeChecker checker;
    
    PollCheckTask(UpgradeChecker checker) {
        super();
        this.checker = checker;
    }
    
    @Override
    public final void run() {
        UpgradeChecker target = this.checker; {
            UpgradeStat.reportEvent("trig", 103);
            com.tencent.tinker.lib.util.TinkerLog.i(UpgradeChecker.TAG, "check poll interval=" + target.pollInterval + ", times=" + target.pollTimes + " -->");
            target.callback.onCheck();
            // Decrements before the guard, so with pollTimes 1 this run checks and the chain ends.
            --target.pollTimes;
            if (target.pollInterval >= 3600000 && target.pollTimes > 0) {
                ThreadUtils2.postDelayed(ThreadUtils2.TYPE_WORK, new PollCheckTask(target), null, target.pollInterval);
            }
        }
    }
}
