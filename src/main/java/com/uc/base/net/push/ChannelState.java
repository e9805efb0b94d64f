/*
 * Holds one channel's sync state: the message callback, the bound biz and user ids, cached queue
 * ids and the last seq saved per queue, which saveSeq writes through to shared preferences. The
 * syncing flag is volatile because SyncManager sets it on the caller's thread and clears it on its
 * worker thread.
 */
package com.uc.base.net.push;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelState {
    final ChannelCallback callback;
    final String channelId;
    public String bizId;
    ArrayList<String> cachedIds = new ArrayList<>();
    ConcurrentHashMap<String, Long> seqCache = new ConcurrentHashMap<>();
    boolean ackPaused = false;
    volatile boolean syncing;
    public String userId;

    ChannelState(String channelId, ChannelCallback callback) {
        this.channelId = channelId;
        this.callback = callback;
    }

    /**
     * Does nothing unless channelId and userId are both non-empty, because their concatenation is
     * the preference key. The whole map is rewritten on each call, so {q1=5, q2=9} is stored as
     * "q1:5,q2:9," in map iteration order. A failed write is only logged, and the in-memory seq
     * stays updated.
     */
    final void saveSeq(String queueId, long seq) {
        if (!TextUtils.isEmpty(this.channelId) && !TextUtils.isEmpty(this.userId)) {
            this.seqCache.put(queueId, Long.valueOf(seq));
            try {
                // Stored as "queueId:seq," pairs under channelId + userId
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, Long> entry : this.seqCache.entrySet()) {
                    String key = entry.getKey();
                    Long value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        stringBuilder.append(key).append(":").append(value).append(",");
                    }
                }
                PushManager.Holder.instance.mContext.getSharedPreferences("c623405d597d2c3c90376b645d86ceee90fad103", 0).edit().putString(this.channelId + this.userId, stringBuilder.toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
