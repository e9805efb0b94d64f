package com.uc.platform.base;

import android.app.Application;

import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.stat.IStatService;

/** The services the app hands to the platform at start; read back through PlatformInnerAPI. */
public final class MobilePlatform {
    final Application application;
    final IStatService statService;
    final IApkInfoService apkInfoService;
    final ISecurityGuardService securityGuardService;

    static volatile MobilePlatform sInstance;

    MobilePlatform(Builder builder) {
        application = builder.application;
        statService = builder.statService;
        apkInfoService = builder.apkInfoService;
        securityGuardService = builder.securityGuardService;
    }

    public static void init(MobilePlatform platform) {
        sInstance = platform;
    }

    public static final class Builder {
        final Application application;
        IStatService statService;
        IApkInfoService apkInfoService;
        ISecurityGuardService securityGuardService;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder statService(IStatService service) {
            statService = service;
            return this;
        }

        public Builder apkInfoService(IApkInfoService service) {
            apkInfoService = service;
            return this;
        }

        public Builder securityGuardService(ISecurityGuardService service) {
            securityGuardService = service;
            return this;
        }

        public MobilePlatform build() {
            return new MobilePlatform(this);
        }
    }
}
