/*
 * Attaches the application context before OaidManager.init, because the OAID fetch reads that
 * context.
 */
package com.uc.sdk.core;

import android.app.Application;

public final class SdkInit {
	public static boolean initialized;
	public static volatile String deviceOaid;

    public static void init(Application app) {
        SdkCore.SingletonHolder.INSTANCE.attach(app);
		OaidManager.init();
		initialized = true;
    }
}
