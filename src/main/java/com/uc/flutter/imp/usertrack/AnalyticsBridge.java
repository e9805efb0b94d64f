/*
 * Maps tracking events from Flutter onto the native user-track managers and the default analytics
 * tracker. commitUt chooses a path by key: "updateNextProp" sets global properties, "click" sends
 * an event hit, "expose" builds and sends a custom hit, "custom" goes through sendHit, and "enter"
 * reports the page with its spm parts through pageDisappearWithProps. The click, expose and custom
 * paths write spm-url, spm-cnt and spm-pre into the caller's args map via fillSpmParams. Page
 * appear, disappear and utparam calls pass straight through to the trackers.
 */
package com.uc.flutter.imp.usertrack;

import android.app.Activity;

import com.uc.base.usertrack.SendHitRunnable;
import com.uc.base.usertrack.SpmHelper;
import com.uc.base.usertrack.UsertrackManager;
import com.uc.base.usertrack.state.PageInfo;
import com.uc.base.usertrack.state.PageStateManager;
import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;
import com.uc.common.util.thread.ThreadUtils;
import com.uc.flutter.usertrack.UserTrackHandler;
import com.uc.util.base.string.StringUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public final class AnalyticsBridge implements UserTrackHandler.TrackListener {
  @Override
  public void commitUt(
      String key,
      int eventId,
      String pageName,
      String arg1,
      String arg2,
      String arg3,
      String arg4,
      Map<String, String> args) {
    if ("updateNextProp".equals(key)) {
      UsertrackManager.Holder.instance.pageTracker.setGlobalProperties(args);
    } else if ("click".equals(key)) {
      // arg1 becomes pageInfo.spmA below, so this check guards that field.
      if (StringUtils.isEmpty(arg1)) {
        // 空的 spma 不合法
        return;
      }

      // "spm" is built from the spma to spmd entries; a null or empty map is left alone, and
      // fillSpmParams then copies this value into spm-cnt.
      if (args != null && args.size() > 0) {
        args.put(
            "spm",
            SpmHelper.buildFullSpm(
                args.get("spma"),
                args.get("spmb"),
                args.get("spmc"),
                args.get("spmd")));
      }

      // 填充参数
      fillSpmParams(args);

      // Only the page name and spm A come from the caller; spm B to E are empty strings, and
      // isVisible and flags keep PageInfo's defaults.
      PageInfo pageInfo = new PageInfo();
      pageInfo.spmB = "";
      pageInfo.spmC = "";
      pageInfo.spmD = "";
      pageInfo.spmE = "";
      pageInfo.mPageName = pageName;
      pageInfo.spmA = arg1;

      UsertrackManager manager = UsertrackManager.Holder.instance;
      String pageName2 = pageInfo.mPageName;
      String spmB = pageInfo.spmB;
      String spmC = pageInfo.spmC;
      String spmD = pageInfo.spmD;
      String spmE = pageInfo.spmE;
      String spmA = pageInfo.spmA;
      boolean visible = pageInfo.isVisible;

      PageInfo.Flags flags = pageInfo.flags;
      // When flags exist and isSent is true, the hit is sent by a SendHitRunnable posted through
      // ThreadUtils with 3; otherwise pageTracker sends it on the calling thread.
      if (flags != null && flags.isSent) {
        ThreadUtils.post(
            3,
            new SendHitRunnable(
                manager, args, pageName2, spmB, spmC, spmD, spmE, spmA));
      } else {
        manager.pageTracker.sendEventHit(pageName2, spmB, spmC, spmD, spmE, spmA, args);
      }

      // An extra spm event goes out only when the page info is marked visible.
      if (visible) {
        // 页面可见
        manager.pageTracker.sendSpmEvent(spmB, spmC, spmD, spmE);
      }

    } else if ("expose".equals(key)) {
      // Any event ID of zero or below becomes 2201; for example, both 0 and -5 send 2201.
      if (eventId <= 0) {
        eventId = 2201;
      }

      if (eventId < 0) {
        eventId = 2201;
      }

      // Unlike the click path, any non-null map gets "spm" here, even an empty one, which then has
      // one entry and so is filled by fillSpmParams.
      if (args != null) {
        args.put(
            "spm",
            SpmHelper.buildFullSpm(
                args.get("spma"),
                args.get("spmb"),
                args.get("spmc"),
                args.get("spmd")));
      }

      fillSpmParams(args);

      UTOriginalCustomHitBuilder builder =
          new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, args);

      UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    } else if ("custom".equals(key)) {
      sendHit(pageName, eventId, arg1, arg2, arg3, args);
    } else if ("enter".equals(key)) {
      // 进入页面
      PageViewInfo pageViewInfo = new PageViewInfo();
      pageViewInfo.pageName = pageName;

      if (args != null) {
        String spmCnt = args.get("spm-cnt");
        if (!StringUtils.isEmpty(spmCnt)) {
          // The split is on a literal dot. For example, "a1.b2.c3" gives spmCode "a1" and spmPart
          // "b2", while a value with no dot sets neither.
          String[] spmTable = spmCnt.split("\\.");
          if (spmTable != null && spmTable.length >= 2) {
            pageViewInfo.spmCode = spmTable[0];
            pageViewInfo.spmPart = spmTable[1];
          }
        }
      }

      UsertrackManager manager = UsertrackManager.Holder.instance;
      Activity activity = PageStateManager.Holder.INSTANCE.getCurrentActivity();

      manager.pageTracker.pageDisappearWithProps(activity, pageViewInfo, args, true);
    }
  }

  @Override
  public void customAdvance(
      String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
    sendHit(pageName, eventId, arg1, arg2, arg3, args);
  }

  @Override
  public void onPageAppear(String pageName) {
    // The appearance is reported with no extra properties and false as the last flag, against the
    // activity PageStateManager treats as current.
    PageViewInfo pageViewInfo = new PageViewInfo();
    pageViewInfo.pageName = pageName;
    UsertrackManager.Holder.instance.pageTracker
        .pageAppearWithProps(
            PageStateManager.Holder.INSTANCE.getCurrentActivity(),
            pageViewInfo,
            null,
            false);
  }

  @Override
  public void updatePageUtparam(Object object, String arg) {
    UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(object, arg);
  }

  @Override
  public void updateNextPageUtparam(String arg) {
    UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(arg);
  }

  @Override
  public void onPageDisappear() {
    UsertrackManager.Holder.instance.pageTracker
        .setPageVisible(
            PageStateManager.Holder.INSTANCE.getCurrentActivity(),
            true);
  }

  /** 填充 spm-url、spm-cnt、spm-pre 参数 */
  private static void fillSpmParams(Map<String, String> args) {
    if (args != null && args.size() > 0) {
      // spm-pre is the last cached spm-url, and spm-url is copied from the current page properties
      // only when those exist; spm-cnt repeats the map's "spm" entry.
      String spm_pre = UTPageHitHelper.getInstance().getLastCacheKeySpmUrl();

      Map<String, String> properties =
          PageStateManager.Holder.INSTANCE.getCurrentPageProperties();
      if (properties != null) {
        args.put("spm-url", properties.get("spm-url"));
      }
      args.put("spm-cnt", args.get("spm"));
      args.put("spm-pre", spm_pre);
    }
  }

  private static void sendHit(
      String pageName,
      int eventId,
      String arg1,
      String arg2,
      String arg3,
      Map<String, String> args) {
    // Negative IDs become 19999 while 0 passes through unchanged; for example, -1 sends 19999.
    if (eventId < 0) {
      eventId = 19999;
    }

    fillSpmParams(args);

    UsertrackManager manager = UsertrackManager.Holder.instance;
    manager.sendHit(pageName, eventId, arg1, arg2, arg3, args);
  }
}
