package com.uc.platform.base;

import android.app.Application;

import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.stat.IStatService;

import java.lang.reflect.Field;

/**
 * The platform a test runs on: secure number "no", the given stat service (none when null) and
 * the given platform.net.hosts setting (none when null). restore() puts back the platform from
 * before, which other tests rely on, and drops the setting.
 */
public final class TestPlatform {
    private final Field instance;
    private final Object before;
    private String hosts;

    private TestPlatform() throws ReflectiveOperationException {
        instance = MobilePlatform.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        before = instance.get(null);
    }

    public static TestPlatform install(Application app, IStatService stats, String hosts)
            throws ReflectiveOperationException {
        TestPlatform platform = new TestPlatform();
        if (hosts != null) {
            platform.hosts = hosts;
            System.setProperty(HttpRequest.HOSTS_SETTING, hosts);
        }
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
        if (hosts != null) {
            System.clearProperty(HttpRequest.HOSTS_SETTING);
        }
    }
}
