/*
 * Receives the result of UMID initialization. On status 200 only, it saves the UMID twice in
 * SettingsStore: URL-encoded under "key_umid_token", which UCParamTask reads for "mt", and
 * unchanged under "key_umid_origin_token".
 */
package com.uc.platform.sample.base.booter.task;

import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.uc.platform.framework.prefs.SettingsStore;
import com.uc.platform.framework.util.UrlUtils;

final class UmidInitListener implements IUMIDInitListenerEx {
  final UmidInitTask task;

  UmidInitListener(UmidInitTask umidInitTask) {
    task = umidInitTask;
  }

  @Override
  public void onUMIDInitFinishedEx(String umid, int status) {
    if (status == 200) {
      SettingsStore settingsStore = SettingsStore.InstanceHolder.instance;
      settingsStore.setString("key_umid_token",
          UrlUtils.urlEncode(umid));
      settingsStore.setString("key_umid_origin_token", umid);
    }
  }
}
