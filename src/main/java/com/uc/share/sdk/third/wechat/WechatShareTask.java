/*
 * Shares to WeChat. runTask runs the base config check, then stops with a watcher failure if the
 * WeChat API object is missing, WeChat is not installed or no content type is set. The content
 * type picks one of four message kinds: text, image, web page or file. An unknown type, or a kind
 * whose required input is missing, leaves no message and is reported as UNKNOWN_ERROR. A built
 * message gets a description, title and thumbnail and is sent with the task name as its
 * transaction. This object is registered under that same name, so onResp can turn WeChat's answer
 * into a watcher success, cancel or failure.
 */
package com.uc.share.sdk.third.wechat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.share.sdk.util.BitmapLoader;
import com.uc.share.sdk.util.FileUtil;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.base.TargetScene;
import com.uc.share.sdk.core.watcher.ShareThirdPlatformWatcher;
import com.uc.platform.watcher.Watchers;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.BaseShareThirdPlatformTask;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;
import com.uc.thirdparty.social.sdk.wechat.WXSdkManager;
import com.uc.thirdparty.social.sdk.wechat.WechatResponseHandler;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 * @ClassName: WechatShareTask
 */
public class WechatShareTask extends BaseShareThirdPlatformTask implements IWechatShareTask, WechatResponseHandler {

    /**
     * Fixed per instance, so the transaction sent to WeChat and the key used to register the
     * callback are always the same string.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    /**
     * When null, req.scene is left at the request's default.
     */
    private TargetScene scene; // 微信分享的场景

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public IWechatShareTask setScene(TargetScene scene) {
        this.scene = scene;
        return this;
    }

    @Override
    public String taskName() {
        return "WechatShareTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();

        // Checked before installation, so a missing API object is reported as UNKNOWN_ERROR rather
        // than NOT_INSTALLED.
        IWXAPI iwxapi = WXSdkManager.getWXApi();
        if (iwxapi == null) {
            ShareThirdPlatformError error = ShareThirdPlatformError.UNKNOWN_ERROR;
            error.setErrorMessage("IWXAPI is NULL");
            ShareLog.logError(taskName(), "IWXAPI is NULL");
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                    ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
            return ;
        }

        if (!WXSdkManager.isWechatInstalled()) {
            ShareLog.logError(taskName(), "Wechat is Not INSTALLED");
            ShareThirdPlatformError error = ShareThirdPlatformError.NOT_INSTALLED;
            error.setErrorMessage("Wechat is Not INSTALLED");
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                    ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
            return;
        }

        // Without a content type no message kind can be chosen. This path logs and reports the
        // failure to the watchers.
        if (mContentType == null) {
            ShareLog.logError(taskName(), "share content type not set.");
            ShareThirdPlatformError error = ShareThirdPlatformError.UNKNOWN_ERROR;
            error.setErrorMessage("share content type not set.");
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                    ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
            return;
        }
        if (shareFilePath != null && shareFilePath.startsWith("file://")) {
            shareFilePath = shareFilePath.substring("file://".length());
        }

        WXMediaMessage wxMsg =  null;
        // Each case leaves wxMsg null when its required input is missing, and its break then leads
        // to the failure report after the switch.
        switch(mContentType){
            case "shareText":
                // A text share needs non-empty mContent.
                if(TextUtils.isEmpty(mContent)){
                    ShareLog.logError(taskName(), "checkArgs fail, buildTextShareMsg mContent is invalid");
                    break;
                }
                WXTextObject textObj = new WXTextObject();
                textObj.text = mContent;
                wxMsg = new WXMediaMessage();
                wxMsg.mediaObject = textObj;
                break;
            case "shareImage":
                WXImageObject imgObj = new WXImageObject();
                // Raw bytes win; the file path is used only when no bytes were given and the file
                // exists.
                if (mImageData != null) {
                    imgObj.imageData = mImageData;
                } else {
                    ShareLog.logInfo(taskName(), "buildImageShareMsg mImageData is null.");
                    if (FileUtil.fileExists(shareFilePath)) {
                        imgObj.imagePath = shareFilePath;
                    } else {
                        ShareLog.logError(taskName(), "checkArgs fail, buildImageShareMsg mImageData is null and mShareFilePath is invalid");
                        break;
                    }
                }

                wxMsg = new WXMediaMessage();
                wxMsg.mediaObject = imgObj;
                break;
            case "shareWebPage":
                // A web page share needs a non-empty URL.
                if(TextUtils.isEmpty(shareUrl)){
                    ShareLog.logError(taskName(), "checkArgs fail, buildWebPageShareMsg mShareUrl is invalid");
                    break;
                }
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareUrl;
                wxMsg = new WXMediaMessage();
                wxMsg.mediaObject = webpageObject;
                break;
            case "shareFile":
                // A file share needs an existing file at the stripped path.
                if(FileUtil.fileExists(shareFilePath)){
                    WXFileObject fileObject = new WXFileObject();
                    fileObject.filePath = shareFilePath;
                    wxMsg = new WXMediaMessage();
                    wxMsg.mediaObject = fileObject;
                } else {
                    ShareLog.logError(taskName(), "checkArgs fail, buildFileShareMsg file is invalid: " + shareFilePath);
                }
                break;
            // Any other content type string, including a differently cased one, builds nothing and
            // ends as a build failure.
            default:
                break;
        }
        if(wxMsg != null){
            // mContent is also the description for every kind, so a text share carries the same
            // text both as the object and as the description.
            wxMsg.description = mContent;
            wxMsg.title = mTitle;
            // May be null when no thumbnail bytes were set and none could be made from the file.
            wxMsg.thumbData = loadThumbnail();
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (scene != null) {
                req.scene = scene.getScene();
            }
            // WXEntryActivity hands WeChat's answer to the callback registered under the transaction.
            req.transaction = taskName();
            req.message = wxMsg;

            // Registered before sendReq, so the callback is already stored under the transaction
            // when WeChat answers.
            ThirdpartySocialSdk.registerCallback(taskName(), this);
            //调用api接口发送数据到微信
            iwxapi.sendReq(req);
        } else {
            ShareLog.logError(taskName(), "build WXMediaMessage fail: " + toString());
            ShareThirdPlatformError error = ShareThirdPlatformError.UNKNOWN_ERROR;
            error.setErrorMessage("build WXMediaMessage fail");
            Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                    ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK reports success and ERR_USER_CANCEL reports CANCEL; every other code goes out as
        // COMMON_ERROR carrying WeChat's errCode and errStr.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformSuccess(taskName(),
                        ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig);
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                        ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, ShareThirdPlatformError.CANCEL);
                return;
            default:
                ShareThirdPlatformError error = ShareThirdPlatformError.COMMON_ERROR;
                error.setErrorCode(String.valueOf(resp.errCode));
                error.setErrorMessage(resp.errStr);
                Watchers.getProxy(ShareThirdPlatformWatcher.class).onShareThirdPlatformFail(taskName(),
                        ShareType.THIRDPARTY, thirdpartyPlatform(), thirdpartyConfig, error);
        }
    }

    /**
     * Returns preset mThumbData if there is any. Otherwise, for image, web page and file shares,
     * it decodes shareFilePath into a bitmap, re-encodes it as JPEG and stores the bytes in
     * mThumbData, so later calls reuse them. A text share, a missing file, or a bitmap that fails
     * to load or encode gives null.
     */
    private byte[] loadThumbnail() {
        if (mThumbData != null) {
            return mThumbData;
        }

        boolean load = "shareImage".equals(mContentType)
                || "shareWebPage".equals(mContentType)
                || "shareFile".equals(mContentType);

        if (load) {
            ShareLog.logInfo(taskName(), "getImageThumbnail mThumbData is null.");
            if (FileUtil.fileExists(shareFilePath)) {
                Bitmap bitmap = BitmapLoader.loadBitmap(shareFilePath);
                if (bitmap != null) {
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Quality 100 keeps full JPEG quality. The bitmap is recycled only after
                        // its bytes have been copied out.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        mThumbData = outputStream.toByteArray();
                        bitmap.recycle();
                        outputStream.close();

                    } catch (Exception e) {
                        ShareLog.logError(taskName(), "getImageThumbnail fail:" + shareFilePath, e);
                    }
                }
            } else {
                ShareLog.logError(taskName(), "getImageThumbnail fail, file is invalidate: " + shareFilePath);
            }
        }
        return mThumbData;
    }

    @Override
    public String toString() {
        // Summary of the share fields, written to the log when building the WeChat message fails.
        return "{\"WechatShareTask\":{" +
                "\"mContentType\":\"" + mContentType + "\", " +
                "\"mContent\":\"" + mContent + "\", " +
                "\"mTitle\":\"" + mTitle + "\", " +
                "\"mShareFilePath\":\"" + shareFilePath + "\", " +
                "\"mShareUrl\":\"" + shareUrl + "\", " +
                "\"mPageUrl\":\"" + mPageUrl +
                "}}";
    }


}
