/*
 * Maps a resCode and data item to the on-disk layout cacheDir(resCode)/dataId/chkSum.zip, and
 * checks whether that pack has been fully unzipped beside it. PendingLoad downloads into these
 * paths and UnzipTask extracts into them, so all three agree on the layout. reportDownloadStart
 * sends one start stat for each item.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.ut.StatPayload;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ZipUtils;

import java.io.File;
import java.util.List;

public final class ImagePackLoader {

  private ImagePackLoader() { }

  /** 判断指定ResCode版位是否已经有可用的已下并好的包 */
  public final boolean isResourceReady(String resCode, CMSDataItem msg) {
    // Ready means the zip exists and ZipUtils finds its extracted contents complete in the dataId
    // directory; an empty resCode or a null item is never ready.
    if (StringUtils.isEmpty(resCode) || msg == null) {
      return false;
    }

    long startCheck = System.currentTimeMillis();
    String imgPackZipPath = getImgPackZipPath(resCode, msg);
    boolean state;
    File zipFile = new File(imgPackZipPath);
    if (zipFile.exists()) {
      File unzipDir = new File(getResourceDirectory(resCode, msg.dataId));
      state = ZipUtils.checkUnzipComplete(imgPackZipPath, unzipDir);
      Logger.d("checkResourceReady [" + resCode + "], state=" + state
          + ", cost=" + (System.currentTimeMillis() - startCheck));
    } else {
      Logger.d("checkResourceReady [" + resCode + "], state=false, imagePackZip not exists.");
      state = false;
    }
    return state;
  }

  /**
   * 获取压缩包对应唯一标示目录, 目录不存在时创建
   *
   * @return 返回具体的路径
   */
  public static String getResourceDirectory(String resCode, String resId) {
    StringBuilder sb = new StringBuilder();
    sb.append(CmsFileStore.cacheDir(resCode)).append(File.separator).append(resId);
    // Because the directory is created here, even a readiness check or a path lookup leaves an
    // empty directory behind.
    FileUtils.createDir(sb.toString());
    return sb.toString();
  }

  /** 获取压缩包完整最终地址 */
  public static String getImgPackZipPath(String resCode, CMSDataItem msg) {
    String dir = getResourceDirectory(resCode, msg.dataId);
    // For example, dataId d1 and chkSum abc give cacheDir(resCode)/d1/abc.zip, so a new checksum
    // yields a new file in the same directory.
    return new File(dir, getZipFileName(msg)).getAbsolutePath();
  }

  /** 获取主压缩包文件名 */
  public static String getZipFileName(CMSDataItem msg) {
    return msg.chkSum + ".zip";
  }

  public static String getDataDir(String resCode, CMSDataItem item) {
    if (StringUtils.isEmpty(resCode) || item == null) {
      return null;
    }
    return getResourceDirectory(resCode, item.dataId);
  }

  /** Use static type, lazy singleton pattern */
  public static final class ImagePackLoaderHolder {

    public static final ImagePackLoader INSTANCE = new ImagePackLoader();
  }

  public static void reportDownloadStart(String resCode, List<CMSDataItem> loadedItems) {
    for (CMSDataItem cmsDataItem : loadedItems) {
      StatReporter reporter = StatReporter.SingletonHolder.instance;
      // Null items are skipped without a stat, and so is every item when resCode is empty.
      if (StringUtils.isNotEmpty(resCode) && cmsDataItem != null) {
        StatReporter.reportStat("mainclient", "cms_start_dl",
            reporter.buildStatMap(StatPayload.fromDataItem(resCode, cmsDataItem), null));
      }
    }
  }
}
