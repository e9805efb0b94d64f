/*
 * A process-wide singleton created when the class loads. It holds the host's package monitor,
 * which is null until set, and a package info map that starts empty. Nothing here synchronizes
 * access.
 */
package com.uc.channelsdk.activation.export;

import java.util.HashMap;

/** Where uclink monitor events get the host's package monitor and package info. */
public class UCLinkMonitor {
    public interface IPackageMonitor {
        void onAppStat(HashMap<String, String> params);
    }

    private static final UCLinkMonitor INSTANCE = new UCLinkMonitor();
    private IPackageMonitor packageMonitor;
    /**
     * The map is final and is returned directly by getPackageInfo, so callers fill and read it in
     * place.
     */
    private final HashMap<String, String> packageInfo = new HashMap<>();

    public static UCLinkMonitor getInstance() {
        return INSTANCE;
    }

    public IPackageMonitor getPackageMonitor() {
        return packageMonitor;
    }

    public void setPackageMonitor(IPackageMonitor monitor) {
        packageMonitor = monitor;
    }

    public HashMap<String, String> getPackageInfo() {
        return packageInfo;
    }
}
