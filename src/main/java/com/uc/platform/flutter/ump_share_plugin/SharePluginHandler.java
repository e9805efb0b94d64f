/*
 * Answers Flutter method-channel calls for sharing. handleCallWithData converts the map with
 * ContentConverter and routes "shareToWechat" and "shareToQQ" to shareToPlatform with the matching
 * platform. Any other method name gets a reply map with result false and a message.
 * shareToPlatform passes the content to ShareSDK.share and replies from the success or failure
 * callback, so the reply arrives asynchronously. Calls without data are answered notImplemented.
 */
package com.uc.platform.flutter.ump_share_plugin;

import com.uc.platform.flutter.handler.AbstractMethodHandler;
import com.uc.share.sdk.ShareSDK;
import com.uc.share.sdk.api.ShareContent;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.share.sdk.third.ThirdPartyShareBase;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class SharePluginHandler extends AbstractMethodHandler {
    public SharePluginHandler(MethodChannel channel) {
        super(channel);
    }

    public static MethodChannel channel;

    @Override
    public final void handleSimpleCall(MethodCall call, MethodChannel.Result result) {
        new StringBuilder("onInvokeMethod:").append(call.method);
        result.notImplemented();
    }

    @Override
    public final void handleCallWithData(MethodCall call, Map map,
                                   final CallbackReply reply) {
        new StringBuilder("onInvokeMethodWithCallback:").append(call.method);
        if ("shareToWechat".equals(call.method)) {
            // Conversion happens before the platform is chosen. A null result is answered in
            // shareToPlatform rather than here.
            ShareContent shareContent = MethodConstDef.ContentConverter.toShareContent(map);
            shareToPlatform(ThirdpartyPlatform.WECHAT, shareContent, reply);
        } else if ("shareToQQ".equals(call.method)) {
            ShareContent shareContent = MethodConstDef.ContentConverter.toShareContent(map);
            shareToPlatform(ThirdpartyPlatform.QQ, shareContent, reply);
        } else {
            // Unknown method names still reply through the callback instead of notImplemented, so
            // the caller gets result false with the method name in message.
            Map result = new HashMap(4);
            result.put("result", false);
            result.put("message", "method not implemented: " + call.method);
            reply.reply(result);
        }
    }

    private void shareToPlatform(ThirdpartyPlatform platform, ShareContent shareContent,
                                 final CallbackReply reply) {
        // One response map per share. It is filled by whichever callback fires: result true on
        // success, or result false plus the error text on failure.
        final Map response = new HashMap(8);
        // Null means conversion failed, for example a missing map, a missing or out-of-range
        // contentType, or a field of the wrong type. The code replies once and never calls the
        // SDK.
        if (shareContent == null) {
            response.put("result", false);
            response.put("message", "The shareContent is null.");
            reply.reply(response);
            return;
        }
        ShareSDK.share(platform, shareContent, new ThirdPartyShareBase() {
            @Override
            public final void onShareThirdPlatformSuccess(String taskName, ShareType shareType,
                                                    ThirdpartyPlatform thirdpartyPlatform,
                                                    ThirdpartySdkConfig thirdpartySdkConfig) {
                new StringBuilder("onShareThirdPlatformFail: taskName=").append(taskName)
                        .append(", shareType=").append(shareType.getShareType());
                // On success only result is set, and no message key is added.
                response.put("result", true);
                reply.reply(response);
            }

            @Override
            public final void onShareThirdPlatformFail(String taskName, ShareType shareType,
                                                 ThirdpartyPlatform thirdpartyPlatform,
                                                 ThirdpartySdkConfig thirdpartySdkConfig,
                                                 ShareThirdPlatformError shareThirdPlatformError) {
                new StringBuilder("onShareThirdPlatformFail: taskName=").append(taskName)
                        .append(", shareType=").append(shareType.getShareType())
                        .append(", shareThirdPlatformError=").append(shareThirdPlatformError.toString());
                response.put("result", false);
                // The message is taken from the SDK's error object, so Flutter sees the
                // platform-specific failure text.
                response.put("message", shareThirdPlatformError.getErrorMessage());
                reply.reply(response);
            }
        });
    }
}
