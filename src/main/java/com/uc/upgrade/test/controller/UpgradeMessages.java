/*
 * Static formatters that turn upgrade and download results into newline-terminated text blocks;
 * they keep no state and only build strings.
 */
package com.uc.upgrade.test.controller;

import com.uc.upgrade.core.ComponentInfo;
import com.uc.upgrade.core.UpgradeParam;

import java.io.File;

/**
 * 描述：升级测试消息
 */
public final class UpgradeMessages {

  public static String formatUpgradeSuccess(UpgradeParam request,
                                            ComponentInfo response) {
    return "<--- upgrade response success --->\n"
        + request.toString() + "\n"
        + response.toString() + "\n";
  }

  public static String formatUpgradeFailure(UpgradeParam request,
                                            int error,
                                            String info) {
    // A null info prints as the text null, e.g. errno=3, errMsg=null.
    return "<--- upgrade response fail --->\n"
        + request.toString() + "\n"
        + "errno=" + error + ", errMsg=" + info + "\n";
  }

  public static String formatDownloadSuccess(ComponentInfo component,
                                             File file) {
    // The md5 is read from the ComponentInfo, not computed from the file.
    return "<--- download success --->\n"
        + "file=" + file.getAbsolutePath() + ", md5=" + component.getMd5() + "\n";
  }

  public static String formatDownloadProgress(File file,
                                              float percent) {
    // e.g. a file named a.apk at 42.5 gives download --> a.apk - 42.5 followed by a newline.
    return "download --> " + file.getName() + " - " + percent + "\n";
  }

  public static String formatDownloadFailure(String name,
                                             int godEroorld,
                                             String tragetErroMsg) {
    return "download fail <-- " + name + ", errno=" + godEroorld + ", errMsg=" + tragetErroMsg + "\n";
  }
}
