/*
 * Holds an app key fixed at construction, a statistics flag that starts on, and a server URL that
 * stays null until setServerUrl is called.
 */
package com.uc.channelsdk.base.export;

public class SDKConfig {

  private String mAppKey;
  private boolean enableStat = true;
  private String serverUrl;

  public SDKConfig(String appKey) {
    mAppKey = appKey;
  }

  public String getAppKey() {
    return mAppKey;
  }

  public boolean isEnableStat() {
    return enableStat;
  }

  public void setEnableStat(boolean enableStat) {
    this.enableStat = enableStat;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }
}
