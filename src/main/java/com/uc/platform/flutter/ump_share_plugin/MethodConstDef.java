/*
 * Turns an untyped map from the Flutter channel into a ShareContent. The integer under
 * "contentType" picks a ContentType by ordinal, and its shareName becomes the builder's content
 * type. String fields are copied by key, base64 image fields are decoded to bytes, and an optional
 * integer "scene" picks a ShareScene by ordinal. Any failure is logged and yields null.
 */
package com.uc.platform.flutter.ump_share_plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.base.TargetScene;
import com.uc.share.sdk.api.ShareContent;

import java.util.Map;

public final class MethodConstDef {

    /**
     * Ordinal order is what callers send: scene 0 selects FRIEND and 1 selects TIMELINE, so
     * reordering the constants changes the target.
     */
    enum ShareScene {
        FRIEND(TargetScene.WECHAT_FRIEND),
        TIMELINE(TargetScene.WECHAT_TIMELINE);

        final TargetScene scene;

        ShareScene(TargetScene scene) {
            this.scene = scene;
        }
    }

    /**
     * Ordinal order is what callers send: contentType 0 is TEXT, 1 IMAGE, 2 WEB_PAGE and 3 FILE.
     */
    enum ContentType {
        TEXT("shareText"),
        IMAGE("shareImage"),
        WEB_PAGE("shareWebPage"),
        FILE("shareFile");

        final String shareName;

        ContentType(String shareName) {
            this.shareName = shareName;
        }
    }

    static final class ContentConverter {
        static ShareContent toShareContent(Map map) {
            if (map == null) {
                ShareLog.i("SharePlugin", "toShareContent error, map is null");
                return null;
            }
            Object shareType = map.get("contentType");
            if (shareType == null) {
                ShareLog.i("SharePlugin", "toShareContent error, contentType is null");
                return null;
            }
            try {
                // An out-of-range or non-Integer value throws and is caught below, which returns
                // null. For example, 4 raises ArrayIndexOutOfBoundsException.
                String contentType = ContentType.values()[(Integer) shareType].shareName;
                ShareContent.Builder builder = new ShareContent.Builder();
                builder.contentType = contentType;
                builder.content = (String) map.get("content");
                builder.title = (String) map.get("title");
                builder.shareUrl = (String) map.get("shareUrl");
                builder.filePath = (String) map.get("filePath");
                builder.imageData = decodeBase64((String) map.get("imageData"));
                builder.thumbData = decodeBase64((String) map.get("thumbData"));
                builder.pageUrl = (String) map.get("pageUrl");
                if (map.get("scene") != null) {
                    int scene = (int) map.get("scene");
                    builder.scene = ShareScene.values()[scene].scene;
                }
                return new ShareContent(builder, (byte) 0);
            } catch (Throwable e) {
                ShareLog.e("SharePlugin", "convert to ShareContent error", e);
                return null;
            }
        }

        /**
         * Returns null for null or empty input and also when decoding fails, so a bad image string
         * leaves only that field null instead of failing the whole conversion.
         */
        private static byte[] decodeBase64(String base64ImageData) {
            byte[] imageData = null;
            if (TextUtils.isEmpty(base64ImageData)) {
                return imageData;
            }

            try {
                imageData = Base64.decode(base64ImageData, Base64.DEFAULT);
            } catch (Throwable t) {
                ShareLog.e("SharePlugin", "decodeBase64ImageData fail: " + base64ImageData, t);
            }
            return imageData;
        }
    }
}
