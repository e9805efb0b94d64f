// Stand-in for the UT analytics SDK: internal switches (automatic 1010 foreground-time hits).
package com.ut.mini.internal;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private volatile boolean auto1010Track = true;

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void closeAuto1010Track() {
        auto1010Track = false;
    }

    public boolean isAuto1010Track() {
        return auto1010Track;
    }
}
