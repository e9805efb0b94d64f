package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.download.DownloadCallback;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Per-item download callback that PendingLoad creates, and each instance shares the batch latch
 * and the synchronized loaded list. An error counts the latch down at once. A success hands the
 * zip to an UnzipTask on the thread pool, which adds the item and counts the latch down itself.
 */
final class DownloadListener implements DownloadCallback {

    final PendingLoad pendingLoad;
    final CountDownLatch      latch;
    final List loaded;

    /**
     * Set at construction, just before the task is submitted, so the reported cost spans from
     * submission to success.
     */
    long startTime;

    DownloadListener(PendingLoad pendingLoad, CountDownLatch latch, List loaded) {
        this.pendingLoad = pendingLoad;
        this.latch = latch;
        this.loaded = loaded;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.w("download error errorCode: " + errorCode + ", errorMsg=" + errorMsg);
        latch.countDown(); //decrement current countDown
        Map<String, String> stats = new HashMap<>(8);
        stats.put("msg", "resCode:" + pendingLoad.resCode + "error:[" + errorCode
                + "] " + errorMsg);
        StatReporter.reportStat("ev_error", "dl_pack", stats);
    }

    @Override
    public void onSuccess(final String resCode, final CMSDataItem item) {
        long end = System.currentTimeMillis();
        long cost = end - startTime;
        Logger.d("download pack cost: " + cost);
        // The latch is not counted down here; UnzipTask does it in its finally block, so
        // PendingLoad also waits for the unzip to finish.
        ThreadManager.Holder.INSTANCE.execute(new UnzipTask(this, resCode, item));
        StatReporter.SingletonHolder.instance.statCost("dl_pack", cost);
    }
}
