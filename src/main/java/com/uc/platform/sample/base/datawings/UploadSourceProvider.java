package com.uc.platform.sample.base.datawings;

import android.app.Application;

import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.match.MatcherHelper;

/**
 * Where DataWings uploads go: the URL set by the system property "datawings.server" (none: nothing is uploaded),
 * the app key (the package) and the device id as uuid.
 */
public final class UploadSourceProvider implements DataWingsEnv.Protocol.UploadInfoProvider {
    private final Application application;

    public UploadSourceProvider(Application application) {
        this.application = application;
    }

    @Override
    public UploadInfo getUploadInfo() {
        return new UploadInfo(System.getProperty("datawings.server"), application.getPackageName(),
                MatcherHelper.getDeviceId());
    }
}
