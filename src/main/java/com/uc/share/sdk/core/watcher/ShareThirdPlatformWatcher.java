/*
 * Receives the outcome of a share sent through a third-party platform: success or failure, each
 * with the task name, share type, platform and its SDK config, and failure also with the error.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.share.sdk.base.watcher.ShareEventWatcher;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

public interface ShareThirdPlatformWatcher extends ShareEventWatcher {
    void onShareThirdPlatformSuccess(String taskName, ShareType shareType, ThirdpartyPlatform platform,
            ThirdpartySdkConfig config);

    void onShareThirdPlatformFail(String taskName, ShareType shareType, ThirdpartyPlatform platform,
            ThirdpartySdkConfig config, ShareThirdPlatformError error);
}
