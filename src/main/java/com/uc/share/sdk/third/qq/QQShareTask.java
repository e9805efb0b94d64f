/*
 * Shares to QQ. runTask runs the base config check, then reports NOT_INSTALLED to the watchers if
 * QQ is unavailable, and otherwise hands this task to QQSdkManager under its task name. The SDK
 * answers through the QqCallback methods: complete becomes a watcher success, while error and
 * cancel become watcher failures carrying COMMON_ERROR or CANCEL.
 */
package com.uc.share.sdk.third.qq;

import com.tencent.tauth.UiError;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.core.watcher.ShareThirdPlatformWatcher;
import com.uc.platform.watcher.Watchers;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.BaseShareThirdPlatformTask;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.qq.QqCallback;
import com.uc.thirdparty.social.sdk.qq.QQSdkManager;

/**
 * Qq分享实现
 * @ClassName: QQShareTask
 */
public class QQShareTask extends BaseShareThirdPlatformTask implements  IQQShareTask, QqCallback  {
    /**
     * Fixed when the task is created, so taskName() returns the same string on every call; a value
     * of 123 gives QQShareTask123.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.QQ;
    }

    @Override
    public String taskName() {
        return "QQShareTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();
        // Runs only after the config check has passed; when QQ is missing, the failure is reported
        // and the SDK is never started.
        if (!QQSdkManager.isQQAvailable()) {
            ShareLog.logError(taskName(), "QQ Not Installed");
            ShareThirdPlatformError error = ShareThirdPlatformError.NOT_INSTALLED;
            error.setErrorMessage("QQ Not Installed");
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(), ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
            return ;
        }

        // The task name identifies this run to QQSdkManager, and this object receives its
        // callbacks.
        QQSdkManager.startTask(taskName(), this);
    }

    @Override
    public void onStart(String tag) {
        ShareLog.logInfo(taskName(), "onStart: " + tag);
    }

    @Override
    public void onComplete(Object response) {
        Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformSuccess(taskName(),
                ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig);
    }

    @Override
    public void onError(UiError error) {
        // The SDK's numeric code and message replace the preset ones on the shared COMMON_ERROR
        // constant before it is reported.
        ShareThirdPlatformError shareError = ShareThirdPlatformError.COMMON_ERROR;
        shareError.setErrorCode(String.valueOf(error.errorCode));
        shareError.setErrorMessage(error.errorMessage);
        Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, shareError);
    }

    @Override
    public void onCancel() {
        Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, ShareThirdPlatformError.CANCEL);
    }
}
