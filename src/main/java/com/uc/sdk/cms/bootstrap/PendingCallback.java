/*
 * Wraps the caller's SaveCallback for a finished batch. It merges the items passed to onSaved into
 * the shared loaded list, forwards that whole list to the wrapped callback, and then reports one
 * cms_dl_result stat for each item passed in.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.listener.callback.SaveCallback;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatPayload;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.List;

public final class PendingCallback implements SaveCallback {

  final ImagePackLoader loader;
  final List loaded;
  final SaveCallback callback;

  public PendingCallback(
      ImagePackLoader loader, List loaded, SaveCallback callback) {
    this.loader = loader;
    this.loaded = loaded;
    this.callback = callback;
  }

  @Override
  public final void onSaved(String resCode, List<CMSDataItem> discard) {

    // The wrapped callback therefore gets the earlier contents of loaded plus these items.
    loaded.addAll(discard);
    callback.onSaved(resCode, loaded);

    for (CMSDataItem cmsDataItem : discard) {
      StatReporter reporter = StatReporter.SingletonHolder.instance;
      if (StringUtils.isNotEmpty(resCode) && cmsDataItem != null) {
        StatReporter.reportStat("mainclient", "cms_dl_result",
            reporter.buildStatMap(StatPayload.fromDataItem(resCode, cmsDataItem), null));
      }
    }
  }
}
