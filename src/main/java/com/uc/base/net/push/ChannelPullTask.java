/*
 * Runnable that sends one sync request for the captured user and business ids, then pulls messages
 * for the captured channel unless the closed flag is set.
 */
package com.uc.base.net.push;

public final class ChannelPullTask implements Runnable {
    final PushManager owner;
    final String userId;
    final String bizId;
    final boolean closed;
    final String channelId;

    public ChannelPullTask(PushManager pushManager2, String userId, String bizId, boolean closed, String channelId) {
        owner = pushManager2;
        this.userId = userId;
        this.bizId = bizId;
        this.closed = closed;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        SyncRequestBuilder syncer = owner.syncer;
        SyncManager manager = owner.queueManager;
        // The request lists every channel in queueManager, not only channelId.
        syncer.sendSyncRequest(manager.channels.values(), userId, bizId);
        if (!closed) {
            SyncManager manager1 = owner.queueManager;
            manager1.pullMessages(channelId, null);
        }
    }
}
