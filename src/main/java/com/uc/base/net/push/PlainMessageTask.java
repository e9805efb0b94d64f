/*
 * Runnable that hands one message to the channel's callback as a ChannelInfo built from the stored
 * app, channel and biz ids and the content, without setting seq or closed.
 */
package com.uc.base.net.push;

final class PlainMessageTask implements Runnable {
    final String appId;
    final String bizId;
    final ChannelState state;
    final String channelId;
    final String content;
    final SyncManager syncManager;

    PlainMessageTask(SyncManager syncManager, ChannelState state, String appId, String channelId, String bizId, String content) {
        this.syncManager = syncManager;
        this.state = state;
        this.appId = appId;
        this.channelId = channelId;
        this.bizId = bizId;
        this.content = content;
    }

    @Override
    public final void run() {
        this.state.callback.onMessage(new ChannelInfo(this.appId, this.channelId, this.bizId, this.content));
    }
}
