/*
 * Contract for per-environment settings: endpoints, IP list, country and release or debug mode.
 */
package com.uc.platform.sample.base.net;

public interface EnvConfig {
    public String getCountry();
    String getBaseUrl();
    String getIpList();
    boolean isRelease();
    public String getWlUrl();
    public boolean isDebug();
}
