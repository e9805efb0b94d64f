// Stand-in for the log-upload SDK's config (com.ulog.upload.core.UploadConfig): what one LogUploader was built with.
package com.ulog.upload.core;

import java.util.Map;

public final class UploadConfig {
    public final String projectName;
    public final String logDir;
    public final String appVersion;
    public final String appId;
    public final String buildSeq;
    public final String utdId;
    public final Map<String, String> extraInfo;
    public final int uploadPolicy;
    public final UploadTask uploadTask;
    public final UploadDispatcher dispatcher;

    public UploadConfig(String projectName, String logDir, String appVersion, String appId, String buildSeq,
                        String utdId, Map<String, String> extraInfo, int uploadPolicy, UploadTask uploadTask,
                        UploadDispatcher dispatcher) {
        this.projectName = projectName;
        this.logDir = logDir;
        this.appVersion = appVersion;
        this.appId = appId;
        this.buildSeq = buildSeq;
        this.utdId = utdId;
        this.extraInfo = extraInfo;
        this.uploadPolicy = uploadPolicy;
        this.uploadTask = uploadTask;
        this.dispatcher = dispatcher;
    }
}
