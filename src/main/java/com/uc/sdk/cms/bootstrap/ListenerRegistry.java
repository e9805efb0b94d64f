/*
 * Keeps, for each resCode, the list of wrapped listeners that business code registered, and fans
 * CMS updates out to them. Registration and every notify method synchronize on the registry
 * instance, so a list is not changed while one of them iterates over it. Data changes go to each
 * non-null wrapper, or only to active ones, and for timed items they also schedule expiry timers
 * in CmsChecker through saveCacheWindow. Param changes go only to ParamListenerWrapper entries,
 * and offline notices go to all wrappers.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.wrapper.DataListenerWrapper;
import com.uc.sdk.cms.wrapper.ListenerWrapper;
import com.uc.sdk.cms.wrapper.MultiDataListenerWrapper;
import com.uc.sdk.cms.wrapper.ParamListenerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry {

  /**
   * The ArrayList values are not thread-safe themselves; the methods here reach them under the
   * registry lock.
   */
  public ConcurrentHashMap<String, List<ListenerWrapper>> listenerMap = new ConcurrentHashMap<>();

  private ListenerRegistry() { }

  /** 注册参数配置监听回调 */
  public final synchronized void registerParamConfigListener(String resCode, boolean isNotifyNow,
      ParamConfigListener listener) {
    // A null listener is dropped silently, and duplicates are not checked, so registering the same
    // listener twice notifies it twice.
    if (listener == null) {
      return;
    }
    ParamListenerWrapper paramWrapper = new ParamListenerWrapper(listener);
    // The auto-notify flag is stored on the wrapper; nothing in this class reads it.
    paramWrapper.setAutoNotify(isNotifyNow);
    addListener(resCode, paramWrapper);
    Logger.d("registerParamConfigListener, resCode=" + resCode);
  }

  public final synchronized <T extends BaseCMSBizData> void registerDataConfigListener(
      String resCode, boolean isNotifyNow, DataConfigListener<T> listener) {
    if (listener == null) {
      return;
    }
    DataListenerWrapper dataWrapper = new DataListenerWrapper(listener);
    dataWrapper.setAutoNotify(isNotifyNow);
    addListener(resCode, dataWrapper);
    Logger.d("registerDataConfigListener, resCode=" + resCode);
  }

  public final synchronized <T extends BaseCMSBizData> void registerMultiDataConfigListener(
      String resCode, boolean isNotifyNow, MultiDataConfigListener<T> listener) {
    if (listener == null) {
      return;
    }
    MultiDataListenerWrapper multiWrapper = new MultiDataListenerWrapper(listener);
    multiWrapper.setAutoNotify(isNotifyNow);
    addListener(resCode, multiWrapper);
    Logger.d("registerMultiDataConfigListener, resCode=" + resCode);
  }

  private void addListener(String resCode, ListenerWrapper wrapper) {
    // A missing key or a null list gets a fresh list of capacity 8; otherwise the wrapper is
    // appended and the same list is put back.
    if (listenerMap.containsKey(resCode)) {
      List<ListenerWrapper> list = listenerMap.get(resCode);
      if (list == null) {
        list = new ArrayList<>(8);
      }
      list.add(wrapper);
      listenerMap.put(resCode, list);
    } else {
      List<ListenerWrapper> list = new ArrayList<>(8);
      list.add(wrapper);
      listenerMap.put(resCode, list);
    }
  }

  /** 通知该版位的各监听器CMSItem已下线 */
  public final synchronized void notifyOfflineCMSItem(String resCode) {
    // An empty resCode is logged and ignored, as in the other notify methods.
    if (StringUtils.isEmpty(resCode)) {
      Logger.d("notifyOfflineCMSItem skip, resCode is empty.");
      return;
    }
    if (listenerMap.containsKey(resCode)) {
      List<ListenerWrapper> list = listenerMap.get(resCode);
      if (list == null || list.isEmpty()) {
        return;
      }
      for (ListenerWrapper wrapper : list) {
        if (wrapper != null) {
          wrapper.notifyOffline(resCode);
        }
      }
    }
  }

  /**
   * 通知到业务上是没有做时间过滤的, 一次收到最新的CMSItem
   */
  public final synchronized void notifyDataConfigChanged(String resCode,
      CMSDataItem newConfig) {
    // Every non-null wrapper receives newConfig, active or not, in registration order.
    if (StringUtils.isEmpty(resCode)) {
      Logger.d("notifyDataConfigChange skip, resCode is empty.");
      return;
    }
    if (listenerMap.containsKey(resCode)) {
      Logger.d("notifyDataConfigChange resCode=" + resCode);
      List<ListenerWrapper> list = listenerMap.get(resCode);
      if (list == null || list.isEmpty()) {
        return;
      }
      for (ListenerWrapper wrapper : list) {
        if (wrapper != null) {
          wrapper.notifyItemChanged(resCode, newConfig);
          // The expiry timer is scheduled after each delivered listener, so when no listener is
          // registered for resCode, no timer is added.
          saveCacheWindow(resCode, newConfig);
        }
      }
    }
  }

  /**
   * 只向当前正活跃的监听器通知最新的CMSItem
   */
  public final synchronized void notifyActiveDataConfigChanged(String resCode,
      CMSDataItem newConfig) {
    if (StringUtils.isEmpty(resCode)) {
      Logger.d("notifyDataConfigChange skip, resCode is empty.");
      return;
    }
    if (listenerMap.containsKey(resCode)) {
      Logger.d("notifyDataConfigChange resCode=" + resCode);
      List<ListenerWrapper> list = listenerMap.get(resCode);
      if (list == null || list.isEmpty()) {
        return;
      }
      for (ListenerWrapper wrapper : list) {
        // Inactive wrappers get neither this item nor the timer step, and if no wrapper is active,
        // no timer is added.
        if (wrapper != null && wrapper.isActive()) {
          wrapper.notifyItemChanged(resCode, newConfig);
          saveCacheWindow(resCode, newConfig);
        }
      }
    }
  }

  public final synchronized void notifyParamConfigChanged(String resCode, String newConfig) {
    if (StringUtils.isEmpty(resCode)) {
      Logger.d("notifyParamConfigChanged skip, resCode is empty.");
      return;
    }
    // An empty value is not forwarded, so listeners never see a change to an empty config.
    if (StringUtils.isEmpty(newConfig)) {
      Logger.d("notifyParamConfigChanged skip, configValue is empty.");
      return;
    }
    if (listenerMap.containsKey(resCode)) {
      List<ListenerWrapper> list = listenerMap.get(resCode);
      if (list == null) {
        return;
      }
      for (ListenerWrapper wrapper : list) {
        // Only param wrappers get the raw string; data wrappers registered on the same resCode are
        // passed over.
        if (wrapper != null && wrapper instanceof ParamListenerWrapper) {
          ((ParamListenerWrapper) wrapper).onParamChanged(resCode, newConfig);
        }
      }
    }
  }

  /**
   * CMSItem为时间控制类型时, 按开始/结束时间添加过期定时器
   */
  private static void saveCacheWindow(String resCode, CMSDataItem newItem) {
    // startTime and endTime must be decimal epoch-second strings. A null or non-numeric value
    // throws, which is logged and reported as ev_error/parse, and no timer is added.
    if (CMSItemSelector.isTimedType(newItem)) {
      // For example, "100" and "200" parse to 100 and 200 and reach addExpiredTimer as start and
      // end.
      try {
        long start = Long.parseLong(newItem.startTime);
        long end = Long.parseLong(newItem.endTime);
        CmsChecker.Holder.INSTANCE.addExpiredTimer(resCode, start, end);
      } catch (Throwable e) {
        Logger.e(e);
        Map<String, String> stats = new HashMap<>(8);
        stats.put("msg", "parse_time:" + e.getMessage());
        StatReporter.reportStat("ev_error", "parse", stats);
      }
    }
  }

  //region Holder
  public static final class ListenerRegistryHolder {

    /**
     * The instance is created eagerly inside a nested class, so the JVM builds it once, on first
     * access to the holder.
     */
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();
  }
  //endregion
}
