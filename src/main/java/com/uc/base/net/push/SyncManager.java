/*
 * Coordinates per-channel pull sync. channels maps a key to its ChannelState. updateChannel binds
 * the biz and user ids and reloads the saved seqs, and pullMessages queues a job on a single
 * background thread. That job fetches queue ids, pages through messages, posts each new one to the
 * main thread, acks the latest seq and records stats. buildReceipt and buildBizReceipt are static
 * helpers that format receipt JSON. Queued jobs run strictly one after another in queue order.
 */
package com.uc.base.net.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.UpaasSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncManager {
    private UpaasSession client;
    public ConcurrentHashMap<String, ChannelState> channels;
    Set<String> pendingKeys;
    Handler mUIThreadHandler;
    /**
     * Unbounded LinkedBlockingQueue, so offer in pullMessages fails only once Integer.MAX_VALUE
     * tasks are waiting.
     */
    LinkedBlockingQueue<Runnable> taskQueue;

    SyncManager(UpaasSession session) {
        this.client = session;
        this.channels = new ConcurrentHashMap<>();
        this.pendingKeys = Collections.newSetFromMap(new ConcurrentHashMap());
        this.mUIThreadHandler = new Handler(Looper.getMainLooper());
        this.taskQueue = new LinkedBlockingQueue();
        // Single consumer thread that runs each task to completion before taking the next, so two
        // pulls never overlap. Only InterruptedException is caught, so any other exception thrown
        // by a task ends this thread.
        new Thread() {
            @Override
            public final void run() {
                // An interrupt during take exits through the catch. The interrupted() check
                // handles an interrupt raised while a task was running.
                while (!Thread.interrupted()) {
                    try {
                        ((Runnable) SyncManager.this.taskQueue.take()).run();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * Returns false when the key is unknown or either id is empty, leaving the state untouched.
     * Otherwise it sets the ids and ackPaused, then replaces seqCache with what saveSeq stored
     * under channelId + userId, so switching user loads that user's seqs. It returns true even if
     * reloading fails.
     */
    public final boolean updateChannel(String channelKey, String bizId, String userId, boolean ackPaused) {
        int index = 0;
        ChannelState channelState = (ChannelState) this.channels.get(channelKey);
        if (channelState == null) {
            return false;
        }
        if (!(TextUtils.isEmpty(bizId) || TextUtils.isEmpty(userId))) {
            channelState.userId = userId;
            channelState.bizId = bizId;
            channelState.ackPaused = ackPaused;
            if (!(TextUtils.isEmpty(channelState.channelId) || TextUtils.isEmpty(channelState.userId))) {
                try {
                    // Cleared first so a previous user's seqs never carry over, even when nothing
                    // is stored for the new user.
                    channelState.seqCache.clear();
                    String stored = PushManager.Holder.instance.mContext.getSharedPreferences("c623405d597d2c3c90376b645d86ceee90fad103", 0).getString(channelState.channelId + channelState.userId, "");
                    if (!TextUtils.isEmpty(stored)) {
                        // Parses saveSeq's format. "q1:5,q2:9," splits into "q1:5" and "q2:9",
                        // because split drops the trailing empty string. Pairs without exactly one
                        // colon or with an empty side are skipped. A non-numeric seq throws and
                        // ends parsing, keeping the entries already read.
                        String[] entries = stored.split(",");
                        int length = entries.length;
                        while (index < length) {
                            String[] pair = entries[index].split(":");
                            if (pair.length == 2) {
                                String queueId = pair[0];
                                String seq = pair[1];
                                if (!(TextUtils.isEmpty(queueId) || TextUtils.isEmpty(seq))) {
                                    channelState.seqCache.put(queueId, Long.valueOf(Long.parseLong(seq)));
                                }
                            }
                            index++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Puts status, pushid and ack_type at the top level and app, channel and ds fields in a nested
     * ret object. cb_info is added only when non-empty. Returns "" if building the JSON fails.
     */
    static String buildReceipt(int status, int ackType, String pushId, String appId, String channelId, String cbInfo) {
        try {
            JSONObject receipt = new JSONObject();
            receipt.put("status", status);
            receipt.put("pushid", pushId);
            receipt.put("ack_type", ackType);
            JSONObject ret = new JSONObject();
            ret.put("app_id", appId);
            ret.put("channel_id", channelId);
            ret.put("ds_type", PushManager.Holder.instance.dsType);
            ret.put("ds", PushManager.Holder.instance.dsValue);
            if (!TextUtils.isEmpty(cbInfo)) {
                ret.put("cb_info", cbInfo);
            }
            receipt.put("ret", ret);
            StringBuilder stringBuilder = new StringBuilder("receipt: ");
            stringBuilder.append(receipt.toString());
            return receipt.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same shape as buildReceipt, but ack_type is fixed at 1 and ret adds biz_id. queue_id,
     * user_id and seq (as a string) are included only when status and ackResult are both 0; status
     * 0 with ackResult 2 leaves them out.
     */
    static String buildBizReceipt(int status, int ackResult, String pushId, String appId, String bizId, String channelId, String queueId, String userId, long seq, String cbInfo) {
        try {
            JSONObject receipt = new JSONObject();
            receipt.put("status", status);
            receipt.put("pushid", pushId);
            receipt.put("ack_type", 1);
            JSONObject ret = new JSONObject();
            ret.put("app_id", appId);
            ret.put("biz_id", bizId);
            ret.put("channel_id", channelId);
            ret.put("ds_type", PushManager.Holder.instance.dsType);
            ret.put("ds", PushManager.Holder.instance.dsValue);
            if (!TextUtils.isEmpty(cbInfo)) {
                ret.put("cb_info", cbInfo);
            }
            if (status == 0 && ackResult == 0) {
                ret.put("queue_id", queueId);
                ret.put("user_id", userId);
                ret.put("seq", String.valueOf(seq));
            }
            receipt.put("ret", ret);
            StringBuilder stringBuilder = new StringBuilder("receipt: ");
            stringBuilder.append(receipt.toString());
            return receipt.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A pull is queued only when the channel exists, is not already syncing, is not ack-paused and
     * has a user bound; otherwise the call is silently dropped.
     */
    final void pullMessages(String channelKey, String queueId) {
        ChannelState channelState = (ChannelState) this.channels.get(channelKey);
        if (channelState != null && !channelState.syncing && !channelState.ackPaused && !TextUtils.isEmpty(channelState.userId)) {
            Runnable pullTask = new Runnable() {
                @Override
                public final void run() {
                    // Queue ids are fetched only while the cache is empty. An empty or null fetch
                    // leaves the cache empty, so this run pulls nothing and the next call fetches
                    // again.
                    ArrayList arrayList = channelState.cachedIds;
                    if (arrayList.size() == 0) {
                        String[] fetchQueueIds = PushApi.fetchQueueIds(channelState.bizId, channelState.channelId);
                        if (fetchQueueIds != null && fetchQueueIds.length > 0) {
                            arrayList.addAll(Arrays.asList(fetchQueueIds));
                        }
                    }
                    ArrayList queueIds = new ArrayList();
                    // With cached ids [a, b], a queueId of b pulls only b, while a queueId that is
                    // not cached pulls both a and b.
                    if (arrayList.contains(queueId)) {
                        queueIds.add(queueId);
                    } else {
                        queueIds.addAll(arrayList);
                    }
                    Iterator it = queueIds.iterator();
                    while (it.hasNext()) {
                        String currentQueueId = (String) it.next();
                        long currentTimeMillis = System.currentTimeMillis();
                        int pullCount = 0;
                        int msgCount = 0;
                        // startSeq is used only for the stats. -1 means no seq has been saved for
                        // this queue yet.
                        long startSeq = channelState.seqCache.get(currentQueueId) != null ? ((Long) channelState.seqCache.get(currentQueueId)).longValue() : -1;
                        boolean hasMore = false;
                        // Pages while the server reports more, and each round starts from the
                        // latest saved seq. A null result ends the loop.
                        do {
                            pullCount++;
                            hasMore = false;
                            // Re-read each round because saveSeq below advances it, so the next
                            // page starts after the last seq received.
                            long lastSeq = channelState.seqCache.get(currentQueueId) != null ? ((Long) channelState.seqCache.get(currentQueueId)).longValue() : -1;
                            PullResult pullResult = PushApi.pullMessages(channelState.bizId, channelState.channelId, currentQueueId, channelState.userId, lastSeq);
                            if (pullResult != null) {
                                // The saved seq only moves forward. A result whose seq is not
                                // above lastSeq is still acked, but the seq is not saved.
                                if (pullResult.seq > lastSeq) {
                                    channelState.saveSeq(currentQueueId, pullResult.seq);
                                }
                                // msgCount counts every returned message, but only those newer
                                // than lastSeq reach the callback, on the main thread. Their
                                // ChannelInfo carries the manager's app id and an empty biz id.
                                for (final PullResult.PullMessage pullMessage : pullResult.messages) {
                                    msgCount++;
                                    if (pullMessage.seq > lastSeq) {
                                        SyncManager.this.mUIThreadHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                ChannelInfo channelInfo = new ChannelInfo(PushManager.Holder.instance.mAppId, channelState.channelId, "", pullMessage.content);
                                                channelInfo.closed = true;
                                                channelInfo.seq = pullMessage.seq;
                                                channelState.callback.onMessage(channelInfo);
                                            }
                                        });
                                    }
                                }
                                String bizId = channelState.bizId;
                                String channelId = channelState.channelId;
                                String userId = channelState.userId;
                                long ackSeq = pullResult.seq;
                                // The ack reports pullResult.seq for this queue even when it did
                                // not advance. Ack failures are only reported and do not stop
                                // paging.
                                String ackUrl = PushApi.buildSignedUrl("ack");
                                byte[] ackBody = null;
                                try {
                                    JSONObject ack = new JSONObject();
                                    ack.put("app_id", PushManager.Holder.instance.mAppId);
                                    ack.put("biz_id", bizId);
                                    ack.put("channel_id", channelId);
                                    ack.put("queue_id", currentQueueId);
                                    ack.put("user_id", userId);
                                    ack.put("ds_type", PushManager.Holder.instance.dsType);
                                    ack.put("ds", PushManager.Holder.instance.dsValue);
                                    ack.put("seq", String.valueOf(ackSeq));
                                    ackBody = ack.toString().getBytes();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (ackBody != null) {
                                    PushApi.Response post = PushApi.post(ackUrl, ackBody);
                                    String responseBody = post.body;
                                    // An empty body counts as a transport failure and is reported
                                    // with the response's error code and message. Otherwise a
                                    // non-zero status is reported with status_info, and unparsable
                                    // JSON is only logged.
                                    if (TextUtils.isEmpty(responseBody)) {
                                        PushApi.reportError("ack", bizId, channelId, post.errorCode, post.errorMsg);
                                    } else {
                                        try {
                                            JSONObject response = new JSONObject(responseBody);
                                            int status = response.getInt("status");
                                            if (status != 0) {
                                                PushApi.reportError("ack", bizId, channelId, status, response.optString("status_info"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The number of rounds has no limit; paging continues as long as
                                // the server keeps returning hasMore.
                                hasMore = pullResult.hasMore;
                            }
                        } while (hasMore);
                        // Records one stats entry per queue: elapsed ms, rounds, messages and
                        // start and end seq, for example start -1 and end 42 after two rounds.
                        // These are merged with the channel's ids.
                        long endSeq = channelState.seqCache.get(currentQueueId) != null ? ((Long) channelState.seqCache.get(currentQueueId)).longValue() : -1;
                        String bizId = channelState.bizId;
                        String channelId = channelState.channelId;
                        String userId = channelState.userId;
                        long costTime = System.currentTimeMillis() - currentTimeMillis;
                        Map hashMap = new HashMap();
                        hashMap.put("cost_time", String.valueOf(costTime));
                        hashMap.put("pull_count", String.valueOf(pullCount));
                        hashMap.put("msg_count", String.valueOf(msgCount));
                        hashMap.put("start_seq", String.valueOf(startSeq));
                        hashMap.put("end_seq", String.valueOf(endSeq));
                        HashMap hashMap2 = new HashMap();
                        hashMap2.put("biz_id", bizId);
                        hashMap2.put("channel_id", channelId);
                        hashMap2.put("queue_id", currentQueueId);
                        hashMap2.put("user_id", userId);
                        hashMap2.putAll(hashMap);
                        PushStats.fillState(hashMap2);
                    }
                    // Cleared only after every selected queue has been processed, which lets the
                    // next pullMessages call through.
                    channelState.syncing = false;
                }
            };
            // Set before enqueuing so that a second call made before the worker runs is rejected.
            // It is reset if offer fails so the channel does not stay blocked.
            channelState.syncing = true;
            if (!this.taskQueue.offer(pullTask)) {
                channelState.syncing = false;
            }
        }
    }
}
