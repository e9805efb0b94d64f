/*
 * Carries the client profile that goes with CMS requests. Values are set only through Builder, and
 * the getters read them back. Unset fields stay null, env stays 0 and extraInfo stays empty, which
 * is the profile CMSConfigHolder returns before init.
 */
package com.uc.sdk.cms.config;

import java.util.HashMap;
import java.util.Map;

/** The client profile of a CMS request. */
public final class CMSConfig {
    private int env;
    private String appVersion;
    private String appSubVersion;
    private String prd;
    private String pfid;
    private String userId;
    private String prov;
    private String city;
    private String ip;
    private String isp;
    private String bid;
    private String channel;
    private String netType;
    private String rom;
    private String utdid;
    /**
     * Free-form pairs beyond the fixed fields; a repeated key keeps its last value.
     */
    private final Map<String, String> extraInfo = new HashMap<>();

    public int getEnv() { return env; }
    public String getAppVersion() { return appVersion; }
    public String getAppSubVersion() { return appSubVersion; }
    public String getPrd() { return prd; }
    public String getPfid() { return pfid; }
    public String getUserId() { return userId; }
    public String getProv() { return prov; }
    public String getCity() { return city; }
    public String getIp() { return ip; }
    public String getIsp() { return isp; }
    public String getBid() { return bid; }
    public String getChannel() { return channel; }
    public String getNetType() { return netType; }
    public String getRom() { return rom; }
    public String getUtdid() { return utdid; }
    /**
     * Returns the live map, so a caller that changes it changes this config.
     */
    public Map<String, String> getExtraInfo() { return extraInfo; }

    public static final class Builder {
        /**
         * Every setter writes straight into this one instance, so a Builder cannot produce two
         * independent configs.
         */
        private final CMSConfig c = new CMSConfig();

        public Builder setEnv(int env) { c.env = env; return this; }
        public Builder setAppVersion(String v) { c.appVersion = v; return this; }
        public Builder setAppSubVersion(String v) { c.appSubVersion = v; return this; }
        public Builder setPrd(String v) { c.prd = v; return this; }
        public Builder setPfid(String v) { c.pfid = v; return this; }
        public Builder setUserId(String v) { c.userId = v; return this; }
        public Builder setProv(String v) { c.prov = v; return this; }
        public Builder setCity(String v) { c.city = v; return this; }
        public Builder setIp(String v) { c.ip = v; return this; }
        public Builder setIsp(String v) { c.isp = v; return this; }
        public Builder setBid(String v) { c.bid = v; return this; }
        public Builder setChannel(String v) { c.channel = v; return this; }
        public Builder setNetType(String v) { c.netType = v; return this; }
        public Builder setRom(String v) { c.rom = v; return this; }
        public Builder setUtdid(String v) { c.utdid = v; return this; }

        public Builder addExtraInfo(String key, String value) {
            c.extraInfo.put(key, value);
            return this;
        }

        /**
         * Returns that same instance without copying it, so setter calls made after build still
         * change the config already handed out. Calling build with no setters gives the empty
         * profile.
         */
        public CMSConfig build() {
            return c;
        }
    }
}
