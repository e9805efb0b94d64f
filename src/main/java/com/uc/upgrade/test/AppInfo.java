/*
 * Holds the app identity fields that go into an upgrade check, each with a default value;
 * collectAppInfo in BaseUpgradeActivity overwrites all eight fields from the form.
 */
package com.uc.upgrade.test;

/**
 * 描述：App模拟信息
 */
public final class AppInfo {

  /**
   * APP版本
   */
  public String appVersion = "10.0.0.0";

  /**
   * 子产品版本号
   */
  public String childVersion = "uctrialresfix";

  /**
   * 产品标识
   */
  public String productId = "UCMobile";

  public String targetProduct = "UCBrowser";

  public String bid = "999";

  public String pfid = "145";

  public String language = "zh-cn";

  /**
   * 用户唯一标志id
   */
  public String mUtdid = "XYymFsQ2+swDAKwWqUfNouBP";

  @Override
  public final String toString() {
    return "AppInfo{" + "mAppVer='" + appVersion + '\''
        + ", mChildVer='" + childVersion + '\''
        + ", mProductId='" + productId + '\''
        + ", mTargetProduct='" + targetProduct + '\''
        + ", mBid='" + bid + '\''
        + ", mPfid='" + pfid + '\''
        + ", mLanguage='" + language + '\''
        + ", mUtdid='" + mUtdid + '\''
        + '}';
  }

}
