// Stand-in for the log-upload SDK's uploader (com.ulog.upload.LogUploader): keeps the app's upload settings and
// hands log files to the UploadDispatcher, which runs the app's UploadTask on a worker thread.
package com.ulog.upload;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.ulog.UlogSetup;
import com.ulog.upload.core.UploadConfig;
import com.ulog.upload.core.UploadDispatcher;
import com.ulog.upload.core.UploadTask;
import com.ulog.upload.storage.ULogStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class LogUploader {
    public static volatile LogUploader sInstance;

    public final Context context;
    public final UlogSetup ulogSetup;
    public final UploadDispatcher dispatcher = new UploadDispatcher();
    public final UploadConfig uploadConfig;

    public LogUploader(Context context, UlogSetup ulogSetup, String projectName, String logDir, String appVersion,
                       String appId, String appSecret, String buildSeq, String utdId, Map<String, String> extraInfo,
                       int uploadPolicy, UploadTask uploadTask) {
        this.context = context;
        this.ulogSetup = ulogSetup;
        ULogStorage.init(context);
        uploadConfig = new UploadConfig(projectName, logDir, appVersion, appId, buildSeq, utdId, extraInfo,
                uploadPolicy, uploadTask, dispatcher);
    }

    public static void setInstance(LogUploader uploader) {
        sInstance = uploader;
    }

    public static LogUploader getInstance() {
        return sInstance;
    }

    public static void checkParam(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(name + " should not be empty");
        }
    }

    /** Uploads the log files of the given day; params may carry w_taskid / w_triggerid. */
    public void upload(Date date, Map<String, String> params) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        UploadDispatcher.dispatch(uploadConfig, "all", "MAIN", day, day, params.get("w_taskid"),
                params.get("w_triggerid"));
    }

    public static final class Builder {
        public final Context context;
        public String projectName;
        public String appVersion;
        public String appSubVersion;
        public String buildSeq;
        public String utdId;
        public String appId;
        public String appSecret;
        public String serverUrl;
        public int uploadPolicy;
        public UploadTask uploadTask;
        public UlogSetup ulogSetup;
        public final Map<String, String> extraInfo = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }
    }
}
