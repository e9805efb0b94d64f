/*
 * Holds process-wide SDK settings in a single shared instance: the server URL, log and debug
 * flags, and an optional custom stat hook. Every caller of getInstance reads and changes the same
 * object.
 */
package com.uc.channelsdk.base.export;

public class ChannelGlobalSetting {

  private String serverUrl = "https://adtrack.example";
  private boolean logEnable = false;
  private boolean debug = false;
  /**
   * Null by default; when set, EventHelper passes each event's full value map to it before
   * sending.
   */
  private IChannelStat customStat;

  public void setServerUrl(String server) {
    this.serverUrl = server;
  }

  public String getServerUrl() {
    return this.serverUrl;
  }

  public void setLogEnable(boolean log) {
    this.logEnable = log;
  }

  public boolean isLogEnable() {
    return this.logEnable;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public boolean isDebug() {
    return this.debug;
  }

  public void setCustomStat(IChannelStat stat) {
    this.customStat = stat;
  }

  public IChannelStat getCustomStat() {
    return customStat;
  }

  public static ChannelGlobalSetting getInstance() {
    return Holder.instance;
  }

  /**
   * The JVM initializes Holder on the first getInstance call, and class initialization runs once,
   * so every caller gets the same instance.
   */
  static class Holder {

    static final ChannelGlobalSetting instance = new ChannelGlobalSetting();

    private Holder() {
    }
  }
}
