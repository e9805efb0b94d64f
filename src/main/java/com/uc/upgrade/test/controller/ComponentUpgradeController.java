/*
 * Sets up an UpgradeManager for component upgrades and reports results to an UpgradeView. Unlike
 * the app controller, it turns silent download on and allows download on any network. It reacts to
 * the per-component callback rather than the single-response one. Check failures and download
 * events are shown and formatted the same way as in the app flow, with notifyDone after each.
 */
package com.uc.upgrade.test.controller;

import com.uc.upgrade.core.ComponentInfo;
import com.uc.upgrade.core.DownloadListener;
import com.uc.upgrade.core.EventSinkHolder;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.core.UpgradeParam;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * 描述：组件升级控制器
 */
public class ComponentUpgradeController {

  private static final String TAG = "upgrade."
      + ComponentUpgradeController.class.getSimpleName();

  UpgradeView view;

  public UpgradeManager upgrader;

  public ComponentUpgradeController(final UpgradeView view) {
    this.view = view;
    // 新建升级器控制器对象
    upgrader = new UpgradeManager();
    // 设置静默下载状态
    upgrader.silentDownload = true;
    // 设置仅wifi下载
    upgrader.setOnlyWifiDownload(false);

    upgrader.upgradeListener = new EventSinkHolder() {

      // Every value in the response map gets its own message and notifyDone, so a response with
      // three components produces three toasts; nothing here starts a download.
      @Override
      public void onComponentsSuccess(UpgradeParam upgradeParam, Map<String, ComponentInfo> response) {
        new StringBuilder("upgradeParam:").append(upgradeParam.toString());
        new StringBuilder("response:").append(response.toString());

        // The loop follows whatever iteration order the map implementation gives.
        Collection<ComponentInfo> values = response.values();
        for (ComponentInfo info : values) {
          view.showMessage("upgrade " + info.getName() + " success, has new version ? "
              + info.hasNewVersion());
          UpgradeMessages.formatUpgradeSuccess(upgradeParam, info);
          view.notifyDone();
        }
      }

      @Override
      public void onUpgradeSuccess(UpgradeParam request, ComponentInfo response) {

      }

      @Override
      public void onUpgradeFailed(UpgradeParam upgradeParam, int errorCode, String info) {
        new StringBuilder("upgradeParam:").append(upgradeParam.toString());
        new StringBuilder("errorCode:").append(errorCode).append(", msg:").append(info);
        view.showMessage("upgrade response fail, errCode=" + errorCode + ", msg=" + info);
        UpgradeMessages.formatUpgradeFailure(upgradeParam, errorCode, info);
        view.notifyDone();
      }
    };

    // Messages include component.getName() so the results for several components can be told
    // apart.
    upgrader.downloadListener = new DownloadListener() {
      @Override
      public void onSuccess(ComponentInfo component, File file) {
        new StringBuilder("download success, file:").append(file.getAbsolutePath());
        view.showMessage("download success for " + component.getName());
        UpgradeMessages.formatDownloadSuccess(component, file);
        view.notifyDone();
      }

      @Override
      public void onProgress(ComponentInfo component, File file, float percent) {
        new StringBuilder("download component:").append(file.getAbsolutePath())
            .append(" -> ").append(percent);
        // e.g. a component named a at 50.0 shows download progress a 50.0.
        view.showMessage("download progress " + component.getName() + " " + percent);
        UpgradeMessages.formatDownloadProgress(file, percent);
        view.notifyDone();
      }

      @Override
      public void onFailed(ComponentInfo component, int errCode, String info) {
        new StringBuilder("download fail:").append(component.getName()).append(", errCode:")
            .append(errCode).append(", info:").append(info);
        view.showMessage("download fail, errCode=" + errCode + ", msg=" + info);
        UpgradeMessages.formatDownloadFailure(
            component.getName(), errCode, info);
        view.notifyDone();
      }
    };
  }

}
