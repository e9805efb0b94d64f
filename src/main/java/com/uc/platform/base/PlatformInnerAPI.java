package com.uc.platform.base;

import android.app.Application;

import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.stat.IStatService;
import com.uc.platform.base.service.stat.StatMapBuilder;

/** The libraries' way to the services given to MobilePlatform.init. */
public final class PlatformInnerAPI {
    /** UT's custom-event id, under which SDK stats are sent. */
    static final String SDK_STAT_TYPE = "19999";

    private PlatformInnerAPI() {
    }

    private static MobilePlatform platform() {
        MobilePlatform p = MobilePlatform.sInstance;
        if (p == null) {
            throw new IllegalStateException("MobilePlatform.init has not been called");
        }
        return p;
    }

    public static Application getApplication() {
        return platform().application;
    }

    public static IApkInfoService apkInfo() {
        return platform().apkInfoService;
    }

    private static ISecurityGuardService securityGuard() {
        ISecurityGuardService s = platform().securityGuardService;
        if (s == null) {
            throw new IllegalStateException("no security guard service");
        }
        return s;
    }

    public static byte[] encrypt(byte[] data) {
        return securityGuard().encrypt(data);
    }

    public static byte[] decrypt(byte[] data) {
        return securityGuard().decrypt(data);
    }

    public static String sign(String text) {
        return securityGuard().sign(text);
    }

    /** Sends an SDK stat event through the app's stat service; dropped when none is set. */
    public static void statSdk(String category, String sub, String eventId, boolean flag, StatMapBuilder builder) {
        MobilePlatform p = MobilePlatform.sInstance;
        IStatService stat = p == null ? null : p.statService;
        if (stat != null) {
            stat.statEvent(SDK_STAT_TYPE, category, sub, eventId, flag, builder);
        }
    }
}
