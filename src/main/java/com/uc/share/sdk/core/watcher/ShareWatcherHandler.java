/*
 * Receives the outcome of each third-party share. Both methods log the event and report a
 * share_result stat. They then take the callback stored under the task's name from
 * ShareCallbackRegistry and forward the same event to it when it also implements
 * ShareThirdPlatformWatcher. Since take removes the entry, a callback hears at most one outcome; a
 * callback of another type is still removed but not called.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.api.callback.ShareCallback;
import com.uc.share.sdk.api.callback.ShareCallbackRegistry;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.base.stat.ShareStatReporter;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

public final class ShareWatcherHandler implements ShareThirdPlatformWatcher {
    @Override
    public final void onShareThirdPlatformFail(String taskName, ShareType shareType, ThirdpartyPlatform platform, ThirdpartySdkConfig config, ShareThirdPlatformError error) {
        // shareType, platform, config and error are all dereferenced while formatting, so a null
        // in any of them throws before the stat or the callback.
        ShareLog.i("ShareWatcherHandler", String.format(
                "onShareThirdPlatformFail, taskName:%s, shareType:%s, thirdpartyPlatform:%s, thirdpartySDKConfig:%s, shareThirdPlatformError:%s",
                taskName,
                shareType.getShareType(),
                platform.getThirdpartyName(),
                config.toString(),
                error.toString()
        ));
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", taskName);
        statMapBuilder.put("result", "fail");
        // The failure stat carries share_type and the error code and message; the success stat
        // below has neither.
        statMapBuilder.put("share_type", shareType.getShareType());
        statMapBuilder.put("thirdparty_platform", platform.getThirdpartyName());
        statMapBuilder.put("error_code", error.getErrorCode());
        statMapBuilder.put("error_message", error.getErrorMessage());
        ShareStatReporter.report("process", "share_result", statMapBuilder);

        // Callback
        ShareCallback shareCallback = ShareCallbackRegistry.take(taskName);
        // instanceof is false for null, so a missing callback is skipped.
        if (shareCallback instanceof ShareThirdPlatformWatcher) {
            ((ShareThirdPlatformWatcher) shareCallback)
                    .onShareThirdPlatformFail(taskName, shareType, platform, config, error);
        }
    }

    @Override
    public final void onShareThirdPlatformSuccess(String taskName, ShareType shareType, ThirdpartyPlatform platform, ThirdpartySdkConfig config) {
        // As in the failure path, a null shareType, platform or config throws here.
        ShareLog.i("ShareWatcherHandler", String.format(
                "onShareThirdPlatformSuccess, taskName:%s, shareType:%s, thirdpartyPlatform:%s, thirdpartySDKConfig:%s",
                taskName,
                shareType.getShareType(),
                platform.getThirdpartyName(),
                config.toString()
        ));
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", taskName);
        statMapBuilder.put("result", "success");
        statMapBuilder.put("thirdparty_platform", platform.getThirdpartyName());
        ShareStatReporter.report("process", "share_result", statMapBuilder);

        // Callback
        ShareCallback shareCallback = ShareCallbackRegistry.take(taskName);
        if (shareCallback instanceof ShareThirdPlatformWatcher) {
            ((ShareThirdPlatformWatcher) shareCallback)
                    .onShareThirdPlatformSuccess(taskName, shareType, platform, config);
        }
    }

}
