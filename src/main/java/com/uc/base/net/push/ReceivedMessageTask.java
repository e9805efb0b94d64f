/*
 * Runnable that delivers one sequenced message to the channel's callback. Unlike PlainMessageTask,
 * it marks the ChannelInfo closed and attaches the message's seq.
 */
package com.uc.base.net.push;

final class ReceivedMessageTask implements Runnable {
    final String appId;
    final String bizId;
    final ChannelState state;
    final String channelId;
    final String content;
    final long seq;
    final SyncManager syncManager;

    ReceivedMessageTask(SyncManager syncManager, String appId, String channelId, String bizId, String content, long seq, ChannelState state) {
        this.syncManager = syncManager;
        this.appId = appId;
        this.channelId = channelId;
        this.bizId = bizId;
        this.content = content;
        this.seq = seq;
        this.state = state;
    }

    @Override
    public final void run() {
        ChannelInfo channelInfo = new ChannelInfo(this.appId, this.channelId, this.bizId, this.content);
        // These are the same two fields SyncManager sets on pulled messages, so callbacks see
        // pushed and pulled messages in the same shape.
        channelInfo.closed = true;
        channelInfo.seq = this.seq;
        this.state.callback.onMessage(channelInfo);
    }
}
