/*
 * Sets up an UpgradeManager for whole-app upgrades and reports check and download results to an
 * UpgradeView. The manager is set to non-silent download over Wi-Fi only. When a check succeeds
 * and the response has a new version, the success callback starts the download itself. The
 * download listener then reports progress, success or failure. Each callback builds a summary with
 * UpgradeMessages and ends with notifyDone.
 */
package com.uc.upgrade.test.controller;

import android.os.Looper;

import com.uc.upgrade.core.ComponentInfo;
import com.uc.upgrade.core.DownloadListener;
import com.uc.upgrade.core.EventSinkHolder;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.core.UpgradeParam;

import java.io.File;
import java.util.Map;

/**
 * 描述：App升级控制器
 */
public class AppUpgradeController {

  private static final String TAG = "upgrade."
      + AppUpgradeController.class.getSimpleName();

  UpgradeView view;

  /**
   * Public so the activity can call checkUpgrade and setEncrypt on it directly.
   */
  public UpgradeManager upgrader;

  public AppUpgradeController(final UpgradeView view) {
    this.view = view;
    // 新建升级器控制器对象
    upgrader = new UpgradeManager();
    // 设置静默下载状态
    upgrader.silentDownload = false;
    // 设置仅wifi下载
    upgrader.setOnlyWifiDownload(true);

    // showMessage moves to the main thread itself, so these callbacks may run on any thread.
    upgrader.upgradeListener = new EventSinkHolder() {
      @Override
      public void onUpgradeSuccess(UpgradeParam upgradeParam, ComponentInfo response) {
        // 升级返回成功后，此处可根据是否有新版本来决定是否要下载。
        new StringBuilder("upgradeParam:").append(upgradeParam.toString());
        new StringBuilder("response:").append(response.toString());
        new StringBuilder("upgrade success, main thread:")
            .append(Looper.myLooper() == Looper.getMainLooper());
        UpgradeMessages.formatUpgradeSuccess(upgradeParam, response);
        view.notifyDone();

        // The download starts only when there is a new version; otherwise only a message is shown.
        if (response.hasNewVersion()) {
          // 有新版本
          view.showMessage("upgrade response success, has new Version");
          upgrader.startDownload(response);
        } else {
          view.showMessage("upgrade response success, no Version to upgrade");
        }
      }

      @Override
      public void onComponentsSuccess(UpgradeParam upgradeParam, Map<String, ComponentInfo> response) {
      }

      @Override
      public void onUpgradeFailed(UpgradeParam upgradeParam, int errorCode, String info) {
        new StringBuilder("upgradeParam:").append(upgradeParam.toString());
        new StringBuilder("errorCode:").append(errorCode).append(", msg:").append(info);
        view.showMessage("upgrade response fail, errorCode=" + errorCode + ", msg=" + info);
        UpgradeMessages.formatUpgradeFailure(upgradeParam, errorCode, info);
        view.notifyDone();
      }
    };

    upgrader.downloadListener = new DownloadListener() {

      @Override
      public void onSuccess(ComponentInfo component, File file) {
        new StringBuilder("download success, main thread:")
            .append(Looper.myLooper() == Looper.getMainLooper());
        new StringBuilder("download file:").append(file.getAbsolutePath());
        view.showMessage("download success");
        UpgradeMessages.formatDownloadSuccess(component, file);
        view.notifyDone();
      }

      @Override
      public void onProgress(ComponentInfo component, File file, float percent) {
        new StringBuilder("download file:").append(file.getAbsolutePath())
            .append(", percent:").append(percent);
        // Each call shows a toast with the raw percent, e.g. 42.5 gives download progress=42.5.
        view.showMessage("download progress=" + String.valueOf(percent));
        UpgradeMessages.formatDownloadProgress(file, percent);
        view.notifyDone();
      }

      @Override
      public void onFailed(ComponentInfo component, int errCode, String info) {
        new StringBuilder("download fail, errorCode:").append(errCode).append(", info:").append(info);
        view.showMessage("download fail, errCode=" + errCode + ", msg=" + info);
        // Only the component's name is passed to the formatter, not the whole ComponentInfo.
        UpgradeMessages.formatDownloadFailure(
            component.getName(), errCode, info);
        view.notifyDone();
      }
    };
  }

}
