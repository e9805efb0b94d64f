/*
 * Downloads the image packs for a batch of items under one resCode and waits for them before
 * reporting. Each item gets its own DownloadListener on a shared latch sized to the batch. Invalid
 * items count down at once, and valid ones are queued on the shared Downloader worker and count
 * down when their unzip finishes or their download fails. After the wait, the callback gets
 * whichever items were unzipped.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.download.DownloadCallback;
import com.uc.sdk.cms.download.Downloader;
import com.uc.sdk.cms.download.PackDownloadCallback;
import com.uc.sdk.cms.download.task.DownloadTask;
import com.uc.sdk.cms.download.worker.DownloadWorker;
import com.uc.sdk.cms.listener.callback.SaveCallback;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PendingLoad implements Runnable {

  final ImagePackLoader loader;
  final List items;
  final String resCode;
  final SaveCallback callback;

  public PendingLoad(
          ImagePackLoader loader, List items, String resCode, SaveCallback callback) {
    this.loader = loader;
    this.items = items;
    this.resCode = resCode;
    this.callback = callback;
  }

  @Override
  public final void run() {
    int count = items.size();
    // There is one count for each item, including null or url-less ones, so each item must count
    // down exactly once for the wait to end early.
    CountDownLatch latch = new CountDownLatch(count);
    List<CMSDataItem> loaded = Collections.synchronizedList(new ArrayList<CMSDataItem>());
    for (Object rawObj: items) {
      CMSDataItem dataItem = (CMSDataItem) rawObj;
      Downloader downloader = Downloader.Holder.INSTANCE;
      String resCode = this.resCode;
      DownloadCallback callback = new DownloadListener(this, latch, loaded);
      if (dataItem == null) {
        callback.onError(-1, "The cmsDataItem is null.");
        continue;
      }

      String url = dataItem.imgPack;
      if (StringUtils.isEmpty(url)) {
        callback.onError(-1, "The imgPack url is empty.");
        continue;
      }

      String path = ImagePackLoader.getResourceDirectory(resCode, dataItem.dataId);
      String fileName = ImagePackLoader.getZipFileName(dataItem);
      DownloadTask task = new DownloadTask(url, path, fileName);

      // The worker is created lazily on first use and kept on the shared Downloader.
      if (downloader.worker == null) {
        downloader.worker = new DownloadWorker();
      }
      downloader.worker.submit(task, new PackDownloadCallback(downloader, callback, resCode, dataItem));
    }
    try {
      // The wait is capped at 60 seconds. On timeout, onSaved still runs with only the items
      // finished so far; on interrupt, it is not called.
      latch.await(60, TimeUnit.SECONDS);
      callback.onSaved(resCode, loaded);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
