/*
 * Abstract base for third-party share tasks. Its chainable setters, each returning this, fill
 * protected fields that a subclass reads when it builds its platform message. runTask first
 * reports a share_start event, then checks that the config's platform equals the subclass's
 * thirdpartyPlatform(). Subclasses call super.runTask() before doing any work, so a mismatched
 * config stops them before anything is sent. setShareThirdPlatformConfig must therefore be called
 * before runTask, because the check reads the config.
 */
package com.uc.share.sdk.third;

import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.base.stat.ShareStatReporter;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.core.watcher.ShareThirdPlatformWatcher;
import com.uc.platform.watcher.Watchers;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

/**
 * 第三方分享任务抽象类
 * @ClassName: BaseShareThirdPlatformTask
 */
public abstract class BaseShareThirdPlatformTask implements IShareThirdPlatformTask {

    protected String  mPageUrl;
    // 分享内容类型
    protected String mContentType;

    // 通用概念：第三方分享要设置的内容
    protected String mContent;
    protected String shareFilePath;
    protected String shareUrl;      // type:string
    protected String mTitle;


    // 微信功能
    protected byte[]   mImageData;
    /**
     * Preset thumbnail bytes; when absent, the WeChat task builds a thumbnail from shareFilePath.
     */
    protected byte[]   mThumbData;

    /**
     * Its mThirdpartyPlatform must equal thirdpartyPlatform(), or runTask throws.
     */
    protected ThirdpartySdkConfig thirdpartyConfig;


    @Override
    public IShareThirdPlatformTask setShareThirdPlatformConfig(ThirdpartySdkConfig authConfig) {
        this.thirdpartyConfig = authConfig;
        return this;
    }

    /**
     * 分享内容类型
     * 注意这里不是分享的方式
     * @param shareContentType
     */
    @Override
    public IShareThirdPlatformTask setShareContentType(String shareContentType) {
        this.mContentType = shareContentType;
        return this;
    }

    /**
     * 分享内容
     * @param shareContent
     */
    @Override
    public IShareThirdPlatformTask setShareContent(String shareContent) {
        this.mContent = shareContent;
        return this;
    }

    @Override
    public IShareThirdPlatformTask setShareTitle(String title) {
        this.mTitle = title;
        return this;
    }

    @Override
    public IShareThirdPlatformTask setShareFilePath(String sharePath) {
        this.shareFilePath = sharePath;
        return this;
    }

    @Override
    public IShareThirdPlatformTask setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    @Override
    public IShareThirdPlatformTask setPageUrl(String url) {
        this.mPageUrl = url;
        return this;
    }

    /**
     * 单独为微信设
     * @param imageData
     */
    @Override
    public IShareThirdPlatformTask setImageData(byte[] imageData) {
        this.mImageData = imageData;
        return this;
    }

    @Override
    public IShareThirdPlatformTask setThumbData(byte[] thumbData) {
        this.mThumbData = thumbData;
        return this;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.THIRDPARTY;
    }

    /**
     * Each subclass returns its fixed platform; runTask uses it both in the stat event and in the
     * config check.
     */
    public abstract ThirdpartyPlatform thirdpartyPlatform();


    @Override
    public void runTask() {
        ShareType shareType = getShareType();
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("share_type", shareType.getShareType());
        builder.put("thirdparty_platform", thirdpartyPlatform().getThirdpartyName());
        // The start event is reported before validation, so a task with a wrong config still
        // records share_start.
        ShareStatReporter.reportEvent("process", "share_start", builder);
        // 检查三方分享配置是否正确
        if (thirdpartyConfig.mThirdpartyPlatform != thirdpartyPlatform()) {
            ShareLog.logError("BaseShareThirdPlatformTask", String.format("checkShareConfig Failed."));
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                    getShareType(), thirdpartyPlatform(), thirdpartyConfig, ShareThirdPlatformError.CONFIG_INVALID);
            throw new RuntimeException(String.format("Should setShareThirdPlatformConfig: %s", thirdpartyPlatform().toString()));
        }
    }
}
