/*
 * Plain data holder for one push channel: app and channel ids, business and user ids, a sequence
 * number and a closed flag that starts false.
 */
package com.uc.base.net.push;

public final class ChannelInfo {
    public String mAppId;
    public String mChannelId;
    public boolean closed;
    public String bizId;
    public String userId;
    public long seq;

    public ChannelInfo() {
        closed = false;
    }

    public ChannelInfo(String appId, String channelId, String bizId, String userId) {
        closed = false;
        mAppId = appId;
        mChannelId = channelId;
        this.bizId = bizId;
        this.userId = userId;
    }
}
