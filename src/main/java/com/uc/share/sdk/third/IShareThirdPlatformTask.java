/*
 * A share task for a third-party platform, filled in through setters that each return the task so
 * calls can be chained before runTask; getShareType reports which kind of share it is.
 */
package com.uc.share.sdk.third;

import com.uc.share.sdk.ShareSDKTask;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

public interface IShareThirdPlatformTask extends ShareSDKTask {
    IShareThirdPlatformTask setShareThirdPlatformConfig(ThirdpartySdkConfig config);

    IShareThirdPlatformTask setShareContentType(String shareContentType);

    IShareThirdPlatformTask setShareContent(String shareContent);

    IShareThirdPlatformTask setShareTitle(String title);

    IShareThirdPlatformTask setShareFilePath(String sharePath);

    IShareThirdPlatformTask setShareUrl(String shareUrl);

    IShareThirdPlatformTask setPageUrl(String url);

    /**
     * The full image bytes, apart from the smaller preview passed to setThumbData.
     */
    IShareThirdPlatformTask setImageData(byte[] imageData);

    IShareThirdPlatformTask setThumbData(byte[] thumbData);

    ShareType getShareType();
}
