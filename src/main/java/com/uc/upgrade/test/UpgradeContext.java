/*
 * Mutable state shared by a test screen and the upgrade task it queues: the server URL, the custom
 * key-value pairs, the requested components and the latest AppInfo snapshot.
 */
package com.uc.upgrade.test;

import com.uc.upgrade.core.ComponentParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UpgradeContext {

  /**
   * 升级URL
   */
  public String upgradeUrl;

  /**
   * 用户自定义键值对
   */
  public Map<String, String> params;

  /**
   * 组件信息
   */
  public List<ComponentParam> components;

  /**
   * Stays null until collectAppInfo runs, so startUpgrade must call that first.
   */
  public AppInfo appInfo;

  public UpgradeContext() {
    upgradeUrl = "https://updates.example/upgrade/index.xhtml?from=pb_query&debug=true";
    components = new ArrayList<>();
    // Preloaded with the thirteen sample pairs below, which putAllCustomKeyValues sends with each
    // check until they are deleted from the form.
    params = new HashMap<String, String>() {
    };
    // 设置测试用的自定义键值对
    params.put("sn", "sn-val");
    params.put("bseq", "bseq-val");
    params.put("btype", "btype-val");
    params.put("bmode", "bmode-val");
    params.put("ch", "ch-val");
    params.put("aid", "aid-val");
    params.put("bids", "bids-val");
    params.put("bidf", "bidf-val");
    params.put("kt", "kt-val");
    params.put("imei", "imei-val");
    params.put("imsi", "imsi-val");
    params.put("sms_no", "sms_no-val");
    params.put("mac", "mac-val");
  }
}
