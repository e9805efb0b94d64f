/*
 * Abstract base that combines the share callback and third-party watcher interfaces and holds the
 * platform and share type as public fields for subclasses.
 */
package com.uc.share.sdk.third;

import com.uc.share.sdk.api.callback.ShareCallback;
import com.uc.share.sdk.core.watcher.ShareThirdPlatformWatcher;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * @ClassName: ThirdPartyShareBase
 */

public abstract class ThirdPartyShareBase implements ShareCallback, ShareThirdPlatformWatcher {

    public ThirdpartyPlatform platform;
    public ShareType shareType;
}
