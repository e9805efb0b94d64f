package com.uc.platform.base;

import android.app.Application;

import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.stat.IStatService;

import java.lang.reflect.Field;

/**
 * The platform a test runs on: secure number "no" and the given stat service (none when null).
 * restore() puts back the platform from before, which other tests rely on.
 */
public final class TestPlatform {
    private final Field instance;
    private final Object before;

    private TestPlatform() throws ReflectiveOperationException {
        instance = MobilePlatform.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        before = instance.get(null);
    }

    public static TestPlatform install(Application app, IStatService stats) throws ReflectiveOperationException {
        TestPlatform platform = new TestPlatform();
        MobilePlatform.init(new MobilePlatform.Builder(app).statService(stats).securityGuardService(new ISecurityGuardService() {
            @Override
            public String getSecureNo() {
                return "no";
            }
        }).build());
        return platform;
    }

    public void restore() throws ReflectiveOperationException {
        instance.set(null, before);
    }
}
