/*
 * Extracts a downloaded pack into its dataId directory on a pool thread and records the item as
 * loaded. The finally block counts down the batch latch whether the unzip succeeds or fails, which
 * settles the count that DownloadListener.onSuccess leaves pending.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.ZipUtils;

import java.util.HashMap;
import java.util.Map;

final class UnzipTask implements Runnable {

  final DownloadListener listener;
  final String resCode;
  final CMSDataItem      item;

  UnzipTask(DownloadListener listener, String resCode, CMSDataItem item) {
    this.listener = listener;
    this.resCode = resCode;
    this.item = item;
  }

  @Override public final void run() {
    long start = System.currentTimeMillis();
    String imgPackZipPath = ImagePackLoader.getImgPackZipPath(resCode, item);
    String destPath = ImagePackLoader.getResourceDirectory(resCode, item.dataId);
    Logger.i(resCode + " onComplete, imgPackZipPath=" + imgPackZipPath +
        "\n destPath=" + destPath);
    try {
      ZipUtils.unzip(imgPackZipPath, destPath);
      // The item is added only after a complete unzip, so a pack that failed to extract never
      // enters the loaded list.
      listener.loaded.add(item);
      long end = System.currentTimeMillis();
      long cost = end - start;
      StatReporter.SingletonHolder.instance.statCost("unzip_pack", cost);
    } catch (Throwable e) {
      Logger.e("unzip imgPack fail", e);
      Map<String, String> stats = new HashMap<>(8);
      stats.put("msg", "path:" + imgPackZipPath + " cause:" + e.getMessage());
      StatReporter.reportStat("ev_error", "unzip", stats);
      // The zip is deleted on failure, so isResourceReady reports false for this item afterwards.
      FileUtils.deleteFile(imgPackZipPath);
    } finally {
      listener.latch.countDown(); //decrement complete countDown
    }
  }
}
