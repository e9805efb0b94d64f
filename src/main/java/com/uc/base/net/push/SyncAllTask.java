/*
 * Runnable that sends one sync request listing every channel in queueManager, tagged with the user
 * and business ids of the single channel it was built for.
 */
package com.uc.base.net.push;

public final class SyncAllTask implements Runnable {
    final PushManager owner;
    final ChannelState channel;

    public SyncAllTask(PushManager pushManager2, ChannelState channelstate) {
        owner = pushManager2;
        channel = channelstate;
    }

    @Override
    public final void run() {
        SyncRequestBuilder syncer = owner.syncer;
        SyncManager manager = owner.queueManager;
        syncer.sendSyncRequest(manager.channels.values(), channel.userId, channel.bizId);
    }
}
