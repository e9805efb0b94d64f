/*
 * Turns a share request into a platform task. It logs the request and stamps the callback object
 * with the THIRDPARTY share type and the platform. It then builds a WeChat or QQ task from
 * ShareSDKTaskManager and copies the content fields and the platform's SDK config into it. Finally
 * it runs the task with the callback registered under the task's name.
 */
package com.uc.share.sdk.api.service;

import com.uc.share.sdk.ShareSDKTaskManager;
import com.uc.share.sdk.api.ShareContent;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.IShareThirdPlatformTask;
import com.uc.share.sdk.third.ThirdPartyShareBase;
import com.uc.share.sdk.third.qq.IQQShareTask;
import com.uc.share.sdk.third.wechat.IWechatShareTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public final class ShareService {

    /**
     * WECHAT and QQ build a task. For any other platform nothing runs and no callback is
     * registered.
     */
    public static void shareToThirdPlatform(ThirdpartyPlatform thirdpartyPlatform,
            ShareContent shareContent, ThirdPartyShareBase shareBase) {
        // thirdpartyPlatform and shareContent are dereferenced here, so either being null throws
        // before any task is built.
        ShareLog.i("ShareService",
                String.format(
                        "shareToThirdPlatform, thirdpartyPlatform:%s, shareContent:%s",
                        thirdpartyPlatform.getThirdpartyName(), shareContent.toString()));

        // The fields are set before the task runs, so they are in place when the callback is later
        // looked up by task name.
        if (shareBase != null) {
            shareBase.shareType = ShareType.THIRDPARTY;
            shareBase.platform = thirdpartyPlatform;
        }

        IShareThirdPlatformTask shareSDKTask = null;
        if (thirdpartyPlatform == ThirdpartyPlatform.WECHAT) {
            shareSDKTask = ShareSDKTaskManager.buildShareTask(IWechatShareTask.class)
                    .setScene(shareContent.scene)
                    .setShareUrl(shareContent.shareUrl)
                    .setShareFilePath(shareContent.filePath)
                    .setPageUrl(shareContent.pageUrl)
                    .setShareContentType(shareContent.contentType)
                    .setShareTitle(shareContent.title)
                    .setShareContent(shareContent.content)
                    .setImageData(shareContent.imageData)
                    .setThumbData(shareContent.thumbData)
                    .setShareThirdPlatformConfig(
                            ThirdpartySocialSdk.getConfig(thirdpartyPlatform));
        } else if (thirdpartyPlatform == ThirdpartyPlatform.QQ) {
            // The QQ chain sets every field the WeChat chain does except the scene.
            shareSDKTask = ShareSDKTaskManager.buildShareTask(IQQShareTask.class)
                    .setShareUrl(shareContent.shareUrl)
                    .setShareFilePath(shareContent.filePath)
                    .setPageUrl(shareContent.pageUrl)
                    .setShareContentType(shareContent.contentType)
                    .setShareTitle(shareContent.title)
                    .setShareContent(shareContent.content)
                    .setImageData(shareContent.imageData)
                    .setThumbData(shareContent.thumbData)
                    .setShareThirdPlatformConfig(
                            ThirdpartySocialSdk.getConfig(thirdpartyPlatform));
        }

        if (shareSDKTask != null) {
            // shareBase doubles as the ShareCallback stored for this task.
            ShareSDKTaskManager.runShareTask(shareSDKTask, shareBase);
        }

    }
}
