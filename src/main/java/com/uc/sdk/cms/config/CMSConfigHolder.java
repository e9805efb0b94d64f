package com.uc.sdk.cms.config;

/**
 * Values init copies from the configurator: env (1 = test server), product ids and versions.
 */
public final class CMSConfigHolder {
    public static final CMSConfigHolder INSTANCE = new CMSConfigHolder();

    public CMSConfigurator configurator;
    public CMSConfig mockConfig;
    public boolean isDebug;

    public int env;
    public String prd;
    public String pfid;
    public String appVersion;
    public String appSubVersion;

    private CMSConfigHolder() {
    }

    /** A mock profile when one is set, else the configurator's, or an empty one before init. */
    public CMSConfig getConfig() {
        if (mockConfig != null) {
            return mockConfig;
        }
        CMSConfigurator c = configurator;
        CMSConfig config = c == null ? null : c.getConfig();
        return config != null ? config : new CMSConfig.Builder().build();
    }
}
