/*
 * Schedules CMS update checks through one main-looper handler. It runs a foreground check gated by
 * a stored next-check time, a repeating poll, and per-resCode timers that fire when an item's
 * start or end time arrives. The message code picks the job: 1 asks for a refresh, 2 scans the
 * expiry queue, 3 scans the effective queue, and 4 refreshes and re-arms the poll. The two TreeSet
 * queues hold one entry per resCode, ordered so that the head is the next time due, and each add
 * or scan re-arms the handler message for the new head. Due entries are taken off a queue under
 * the instance lock, then handed to CMSUpdateManager.checkUpdate on a ThreadManager thread.
 */
package com.uc.sdk.cms.bootstrap;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.utils.Logger;
import com.uc.handler.NamedHandler;
import com.uc.sdk.cms.utils.SpUtils;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;
import com.uc.sdk.cms.utils.TimeUtils;

import java.util.TreeSet;

public class CmsChecker {
    public CheckHandler checkHandler;
    /**
     * Entries waiting for their end time, ordered by TimerEntry.compareTo.
     */
    TreeSet<TimerEntry> expiredQueue = new TreeSet<>();
    /**
     * Entries waiting for their start time, ordered the same way.
     */
    TreeSet<TimerEntry> effectiveQueue = new TreeSet<>();
    public boolean checkStarted = false;

    public static final class Holder {
        public static final CmsChecker INSTANCE = new CmsChecker();
    }

    private CmsChecker() {}

    /**
     * Runs a due foreground check, arms the poll, then re-arms both timer queues for whatever
     * entries they already hold. Calling it again replaces the pending messages, since each step
     * removes its own message kind first.
     */
    public final void startAllCheck() {
        Logger.d("CMSChecker startAllCheck");
        checkStarted = true;
        checkUpdateOnForeground();
        schedulePoll();
        startExpiredTimer();
        startEffectiveTimer();
    }

    private static void checkUpdateOnForeground() {
        // A missing key reads as 0, so the first launch always finds the check due.
        long nextUpdateTime = SpUtils.getLong("cms_pref",
                "next_check_update_time", 0L);
        if (System.currentTimeMillis() >= nextUpdateTime) {
            Logger.d("CMSChecker checkUpdate, app switch foreground.");
            checkUpdate();
        }
    }

    /**
     * Re-arms the poll one interval ahead; with the default of 30 minutes the delay is 30*60*1000
     * = 1,800,000 ms. Removing pending code-4 messages first keeps a single poll pending however
     * often this runs.
     */
    final void schedulePoll() {
        int pollIntervalMin = SpUtils.getInt("cms_pref",
                "poll_check_interval_time", 30);
        long intervalMillis = pollIntervalMin * 60 * 1000;
        // 延迟 intervalMillis  发送检测消息
        getHandler().removeMessages(4);
        // getHandler() is evaluated before its argument, so checkHandler has already been built
        // when obtainMessage is called on the field.
        getHandler().sendMessageDelayed(checkHandler.obtainMessage(4), intervalMillis);
    }

    /**
     * 重置下次检测资源更新时间
     */
    public static void resetCheckNextUpdateTime(long nextUpdateTime) {
        // 下次检测时间已过则 5min 后检测
        long t = nextUpdateTime - System.currentTimeMillis();
        // Example: a time that has already passed, by any amount, is replaced with now + 300,000
        // ms, so the stored value is in the future when written.
        if (t <= 0) {
            nextUpdateTime = System.currentTimeMillis() + 5 * 60 * 1000;
        }
        Logger.d("resetCheckNextUpdateTime nextUpdateTime=" + nextUpdateTime);
        // Storage failures are logged, and the previously stored time stays in effect.
        try {
            SharedPreferences pre = SpUtils.getPreferences(
                    "cms_pref");
            if (pre != null) {
                SharedPreferences.Editor editor = pre.edit();
                if (editor != null) {
                    editor.putLong("next_check_update_time", nextUpdateTime);
                    SpUtils.commitEditor(editor);
                }
            }
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
    }

    /**
     * 重置下次检测时间为 5min 后检测
     */
    public static void resetNextUpdateTimeDefault() {
        Logger.d("resetNextUpdateTimeDefault");
        resetCheckNextUpdateTime(System.currentTimeMillis() + 5 * 60 * 1000);
    }

    /**
     * 加入定时水位检测队列
     */
    public final synchronized void addExpiredTimer(String resCode, long startTime, long endTime) {
        TimerEntry timer = new TimerEntry(resCode, startTime, endTime);
        // TreeSet.add would reject the new entry as a duplicate, because compareTo returns 0 for
        // equal resCodes, so the old entry is removed first.
        dropQueued(expiredQueue, resCode);
        expiredQueue.add(timer);
        // Re-arms the timer for the head, which may now be the new entry.
        startExpiredTimer();
    }

    /**
     * 加入定时生效检测队列
     */
    public final synchronized void addEffectiveTimer(String resCode, long startTime, long endTime) {
        TimerEntry timer = new TimerEntry(resCode, startTime, endTime);
        // Same replace-then-add rule as the expiry queue.
        dropQueued(effectiveQueue, resCode);
        effectiveQueue.add(timer);
        startEffectiveTimer();
    }

    /**
     * The queues keep one entry a resCode, so the one already queued gives way to the new times.
     */
    private static void dropQueued(TreeSet<TimerEntry> queue, String resCode) {
        // Removal goes through the iterator rather than TreeSet.remove, which would locate entries
        // by compareTo, whose order depends on the current time.
        for (java.util.Iterator<TimerEntry> it = queue.iterator(); it.hasNext(); ) {
            if (StringUtils.equals(resCode, it.next().resCode)) {
                it.remove();
            }
        }
    }

    /**
     * 开启定时水位检测
     */
    private void startExpiredTimer() {
        // The head stays in the queue; checkExpired removes the entries whose time has come.
        TimerEntry timer = expiredQueue.isEmpty() ? null : expiredQueue.first();
        if (timer != null) {
            // The gap is in the same unit as TimeUtils.currentTimeSeconds; multiplying by 1000
            // gives the handler delay, so a gap of 90 becomes 90,000 ms.
            long expiredGap = timer.getExpiredGap();
            Logger.d("CMSChecker startCheckExpiredTimer expiredGap=" + expiredGap);
            // A positive gap arms the expiry message after that delay.
            if (expiredGap > 0) {
                getHandler().removeMessages(2);
                getHandler().sendMessageDelayed(checkHandler.obtainMessage(2), expiredGap * 1000);
            } else {
                // A gap of zero or less means the head is already due, so the check runs at once.
                getHandler().removeMessages(2);
                getHandler().sendMessage(checkHandler.obtainMessage(2));
            }
        }
    }

    /**
     * 开启定时生效检测
     */
    private void startEffectiveTimer() {
        TimerEntry timer = effectiveQueue.isEmpty() ? null : effectiveQueue.first();
        if (timer != null) {
            long effectiveGap = timer.getEffectiveGap();
            Logger.d("CMSChecker startCheckEffectiveTimer effectiveGap=" + effectiveGap);
            // Only a start time still ahead arms message 3; unlike startExpiredTimer there is no
            // immediate-send branch.
            if (effectiveGap > 0) {
                getHandler().removeMessages(3);
                getHandler().sendMessageDelayed(checkHandler.obtainMessage(3), effectiveGap * 1000);
            }
        }
    }

    /**
     * Creates the handler lazily on first use, with a second null check inside the class lock so
     * that concurrent first callers build only one.
     */
    public final Handler getHandler() {
        if (checkHandler == null) {
            synchronized (CmsChecker.class) {
                if (checkHandler == null) {
                    checkHandler = new CheckHandler();
                }
            }
        }
        return checkHandler;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread. Queue scans are handed
     * to ThreadManager.
     */
    public static final class CheckHandler extends NamedHandler {
        CheckHandler() {
            super("CMSChecker", Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            Logger.d("CMSChecker handleMessage");
            if (msg.what == 1) {
                checkUpdate();
            } else if (msg.what == 2) {
                CmsChecker checker = (CmsChecker.Holder.INSTANCE);
                checker.checkExpired();
            } else if (msg.what == 3) {
                CmsChecker checker = (CmsChecker.Holder.INSTANCE);
                checker.checkEffective();
            } else if (msg.what == 4) {
                Logger.d("CMSChecker checkUpdate, foreground poll.");
                // Refreshing and then rescheduling makes the poll repeat every interval for as
                // long as messages are processed.
                checkUpdate();
                CmsChecker checker = (CmsChecker.Holder.INSTANCE);
                checker.schedulePoll();
            }
        }
    }

    /**
     * 检查可能更新资源
     */
    static void checkUpdate() {
        // Does not fetch directly: CmsNotifier schedules checkUpdateDiff on its pool after a 300
        // ms or 3000 ms delay, depending on whether it is initialized.
        Logger.d("CMSChecker checkUpdate");
        CmsNotifier notifier = (CmsNotifier.Holder.INSTANCE);
        notifier.scheduleRefresh();
    }

    /**
     * 检测水位
     */
    final synchronized void checkExpired() {
        // The instance lock is held only while posting; the scan itself runs on a ThreadManager
        // thread and takes the lock again inside takeDue.
        Logger.d("CMSChecker checkExpired");
        ThreadManager.Holder.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                // checkUpdate runs on the returned list after the lock is released, so updates do
                // not hold up adds to the queues.
                for (TimerEntry timer : takeDue(expiredQueue, true)) {
                    CMSUpdateManager.checkUpdate(timer.resCode);
                }
            }
        });
    }

    /**
     * Removes the entries whose end (or start) time has come and arms the timer for the next one.
     */
    private synchronized java.util.List<TimerEntry> takeDue(TreeSet<TimerEntry> queue, boolean expired) {
        // Scans the whole set instead of stopping at the first entry that is not yet due.
        java.util.List<TimerEntry> due = new java.util.ArrayList<>();
        for (java.util.Iterator<TimerEntry> it = queue.iterator(); it.hasNext(); ) {
            TimerEntry timer = it.next();
            if (timer != null && (expired ? timer.getExpiredGap() : timer.getEffectiveGap()) <= 0) {
                due.add(timer);
                it.remove();
            }
        }
        // Re-arming after removal points the timer at the new head; an empty set posts nothing.
        if (expired) {
            startExpiredTimer();
        } else {
            startEffectiveTimer();
        }
        return due;
    }

    /**
     * 检测生效
     */
    private void checkEffective() {
        Logger.d("CMSChecker checkEffective");
        ThreadManager.Holder.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                for (TimerEntry timer : takeDue(effectiveQueue, false)) {
                    CMSUpdateManager.checkUpdate(timer.resCode);
                }
            }
        });
    }

    /**
     * One resCode's start and end time. Gaps are computed fresh from the clock on each call, so an
     * entry's order can change as time passes.
     */
    static final class TimerEntry implements Comparable {

        String resCode;
        long startTime;
        long endTime;

        /**
         * TimerEntry 排序规则: 与当前时间 gap 值，start time 或 end time 距离现在的时间
         * 大得边排在右边
         */
        @Override
        public final int compareTo(@NonNull Object entry) {
            // Two entries for the same resCode compare equal, which lets a TreeSet hold only one
            // of them.
            TimerEntry timer = (TimerEntry) entry;
            if (StringUtils.equals(resCode, timer.resCode)) {
                return 0;
            }
            // done and secondDone are true while the start time is still ahead. Entries not yet
            // started are keyed by their start gap, and entries already started by their end gap.
            // Example: A starts in 10 s, while B has started and ends in 5 s; 10 <= 5 fails, so A
            // sorts after B.
            long effectiveGap = getEffectiveGap();
            long secondEffectiveGap = timer.getEffectiveGap();
            boolean done = false;
            boolean secondDone = false;
            // 没过生效期
            if (effectiveGap > 0) {
                done = true;
            }
            if (secondEffectiveGap > 0) {
                secondDone = true;
            }
            // 都没过生效期
            if (done && secondDone) {
                if (effectiveGap <= secondEffectiveGap) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (done) {
                // 第一个数据项没过生效期，第二个已过
                if (effectiveGap <= timer.getExpiredGap()) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (secondDone) {
                // 第二个数据项没过生效期，第一个已过
                if (getExpiredGap() < timer.getEffectiveGap()) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                // 都已生效过
                if (endTime <= timer.endTime) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }

        TimerEntry(String resCode, long startTime, long endTime) {
            this.resCode = resCode;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TimerEntry)) {
                return false;
            }
            TimerEntry timerEntry = (TimerEntry) o;
            // Equality also requires the same startTime, while hashCode uses only resCode, so
            // equal entries share a hash.
            return resCode.equals(timerEntry.resCode) && startTime == timerEntry.startTime;
        }

        @Override
        public final int hashCode() {
            return resCode.hashCode();
        }

        /**
         * Positive while endTime is still ahead; zero or negative once it has come.
         */
        final long getExpiredGap() {
            long seconds = TimeUtils.currentTimeSeconds();
            return endTime - (seconds);
        }

        final long getEffectiveGap() {
            long seconds = TimeUtils.currentTimeSeconds();
            return startTime - (seconds);
        }
    }
}
