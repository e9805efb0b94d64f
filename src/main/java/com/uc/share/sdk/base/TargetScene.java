package com.uc.share.sdk.base;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Where a WeChat share goes: a chat with a friend, or the timeline.
 */
public enum TargetScene {
    WECHAT_FRIEND(SendMessageToWX.Req.WXSceneSession),
    WECHAT_TIMELINE(SendMessageToWX.Req.WXSceneTimeline);

    private final int scene;

    TargetScene(int scene) {
        this.scene = scene;
    }

    public final int getScene() {
        return scene;
    }
}
