/*
 * A third-party share task for WeChat that can also choose a friend chat or the timeline.
 */
package com.uc.share.sdk.third.wechat;

import com.uc.share.sdk.base.TargetScene;
import com.uc.share.sdk.third.IShareThirdPlatformTask;

public interface IWechatShareTask extends IShareThirdPlatformTask {
    IWechatShareTask setScene(TargetScene scene);
}
