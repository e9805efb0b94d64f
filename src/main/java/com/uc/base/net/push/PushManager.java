/*
 * Singleton that receives RMB push payloads and connection status for the push channels.
 * onReceivedData checks each payload against the app id and the channels held in queueManager,
 * answers with a receipt or a report, and then either posts messages to the UI thread handler or
 * triggers pulls. onError turns status changes into listener calls and, on status 1, into a full
 * sync and a pull of every channel. engine, syncer and queueManager stay null until EngineInitTask
 * runs, so addChannel and onReceivedData rely on it having run first.
 */
package com.uc.base.net.push;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.mbg.upaas.RmbMessageCallback;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetEngineImpl;
import com.uc.base.net.unet.impl.UpaasSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushManager implements RmbMessageCallback, UpaasSession.UpaasCallback {

    public String mAppId;
    public Context mContext;
    /**
     * dsType and dsValue are sent with every pull and with reports of refused or accepted messages
     * that want no ack.
     */
    public String dsType;
    public String dsValue;
    /**
     * Supplies the sync URL, request signing, vid storage and reports.
     */
    public SyncHost reporter;
    UpaasSession engine;
    SyncRequestBuilder syncer;
    public SyncManager queueManager;
    /**
     * Last status seen by onError; -1 means none yet, so the first status always counts as a
     * change.
     */
    int state = -1;
    /**
     * A concurrent set, so listeners can be added while onError iterates over it.
     */
    final Set<StatusListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<StatusListener, Boolean>());

    /**
     * Eager singleton; PushApi and PushStats read their settings from Holder.instance.
     */
    public static final class Holder {
        public static PushManager instance = new PushManager();
    }

    private PushManager() {
    }

    /**
     * Runs r on the unet engine's executor; onError uses it so that state and listener work happen
     * there.
     */
    public static void postToEngine(Runnable r) {
        ((UnetEngineImpl) UnetEngineFactory.InstanceHolder.INSTANCE.peekEngine()).execute(r);
    }

    /**
     * Registers or replaces the state for channelId in queueManager; a null or empty id throws
     * IllegalArgumentException.
     */
    public final void addChannel(String channelId, ChannelCallback callback) {
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("param is illegal.");
        }
        else {
            ChannelState state = new ChannelState(channelId, callback);
            SyncManager manager = queueManager;
            manager.channels.put(channelId, state);
        }
    }

    public final void addListener(StatusListener l) {
        listeners.add(l);
    }

    /**
     * Handles one RMB payload by reading pushid, appid, serviceid and msg and deriving a result
     * code. A non-zero code sends a receipt when an ack is wanted, or else a report, and stops
     * there. Type 1 messages are sync commands answered with a business receipt; any other type is
     * acknowledged with code 0 and handed to the UI thread as a PlainMessageTask. A payload that
     * is empty or not valid JSON is ignored without a reply.
     */
    @Override
    public final void onReceivedData(final String appId, String payload) {
        SyncManager manager = queueManager;
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject json = new JSONObject(payload);
                String pushId = json.optString("pushid");
                String appId1 = json.optString("appid");
                String serviceId = json.optString("serviceid");
                JSONObject msg = json.optJSONObject("msg");
                int messageType;
                if (msg == null) {
                    messageType = 0;
                } else {
                    messageType = msg.optInt("msg_type");
                }
                String data;
                int ack;
                // An ack is wanted by default: a missing msg, or a msg without an ack field, gives
                // ack 1.
                boolean needAck = true;
                if (msg == null) {
                    data = null;
                } else {
                    needAck = msg.optBoolean("ack", true);
                    data = msg.optString("data");
                }
                if (msg == null || needAck) {
                    ack = 1;
                } else {
                    ack = 0;
                }
                String cbInfo;
                if (msg == null) {
                    cbInfo = "";
                } else {
                    cbInfo = msg.optString("cb_info");
                }
                // result code: 0 accepted, otherwise the reason the message is rejected
                int code;
                // The checks run in order, and a later failure overwrites an earlier one: missing
                // field 4, pushid already in pendingKeys 1, other app id 2, no channel for
                // serviceid 3. For example, a repeated pushid for an unknown channel yields 3.
                if (TextUtils.isEmpty(appId1) || TextUtils.isEmpty(pushId) || TextUtils.isEmpty(
                        serviceId) || TextUtils.isEmpty(data)) {
                    code = 4;
                }
                else {
                    code = 0;
                }
                if (manager.pendingKeys.contains(pushId)) {
                    code = 1;
                }
                // optString returns "" for a missing appid, so this comparison never meets a null.
                if (!appId1.equals(Holder.instance.mAppId)) {
                    code = 2;
                }
                ChannelState channelState = manager.channels.get(serviceId);
                if (channelState == null) {
                    code = 3;
                }
                if (code != 0) {
                    if (ack != 0) {
                        String receipt = SyncManager.buildReceipt(code, messageType, pushId, appId1, serviceId, cbInfo);
                        UpaasSession.sendRmbReceipt(appId, receipt);
                    }
                    else {
                        Holder.instance.reporter.report(code, pushId, appId1, serviceId, Holder.instance.dsType,
                                                        Holder.instance.dsValue);
                    }
                    return;
                }
                // Type 1 data is itself JSON: cmd 1 asks for a pull of queue_id, while cmd 0
                // carries the messages inline.
                if (messageType == 1) {
                    // The channel needs both bizId and userId; otherwise a business receipt with
                    // code 3 and empty queue and user ids is sent.
                    if (((!TextUtils.isEmpty(channelState.bizId)) && !TextUtils.isEmpty(channelState.userId))) {
                        int msgType = -1;
                        String queueId = "";
                        String userId = "";
                        long seqV = -1;
                        int success;
                        try {
                            // Any exception below, including a user_id that differs from the
                            // channel's, turns success into 4; the receipt then carries whatever
                            // cmd, queue, user and sequence were read before it.
                            success = 0;
                            JSONObject msgJson = new JSONObject(data);
                            msgType = msgJson.getInt("cmd");
                            userId = msgJson.getString("user_id");
                            if (TextUtils.equals(userId, channelState.userId)) {
                                queueId = msgJson.getString("queue_id");
                                long savedSeq = -1L;
                                // The last saved sequence for this queue, or -1 if none; for cmd 1
                                // this is also the sequence the receipt reports.
                                if (channelState.seqCache.get(queueId) != null) {
                                    savedSeq = channelState.seqCache.get(queueId);
                                }
                                seqV = savedSeq;
                                if (msgType == 1) {
                                    manager.pullMessages(serviceId, queueId);
                                } else if (msgType == 0) {
                                    JSONArray msgs = msgJson.getJSONArray("msgs");
                                    boolean seqUpdated = false;
                                    for (int index = 0; index < msgs.length(); index++) {
                                        JSONObject item = msgs.getJSONObject(index);
                                        long seq = Long.parseLong(item.getString("seq"));
                                        // Only items above the saved sequence are delivered, and
                                        // seqV tracks the highest. With saved 5 and items 4, 6 and
                                        // 7, item 4 is skipped, 6 and 7 go to the UI thread and 7
                                        // is saved; an item with empty content still raises the
                                        // sequence but is not posted.
                                        if (seq > savedSeq) {
                                            if(seq > seqV) {
                                                seqV = seq;
                                                seqUpdated = true;
                                            }
                                            String content = item.getString("content");
                                            if (!TextUtils.isEmpty(content)) {
                                                Handler uiHandler = manager.mUIThreadHandler;
                                                ReceivedMessageTask task =
                                                        new ReceivedMessageTask(manager, appId1, serviceId, pushId, content,
                                                                                seq, channelState);
                                                uiHandler.post(task);
                                            }
                                        }
                                    }
                                    // The sequence is saved only when a newer one arrived, so a
                                    // batch of old items leaves the cache untouched.
                                    if (seqUpdated) {
                                        channelState.saveSeq(queueId, seqV);
                                    }
                                }
                            } else {
                                throw new IllegalArgumentException(
                                        "invalid user_id, expect " + channelState.userId + " but " + userId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = 4;
                        }
                        String bizReceipt = SyncManager.buildBizReceipt(success, msgType, pushId, appId1,
                                                                        channelState.bizId == null ? "" : channelState.bizId,
                                                                        serviceId, queueId, userId, seqV, cbInfo);
                        UpaasSession.sendRmbReceipt(appId, bizReceipt);
                        return;
                    }
                    else {
                        UpaasSession.sendRmbReceipt(appId, SyncManager.buildBizReceipt(3, -1, pushId, appId1,
                                channelState.bizId == null ? "" : channelState.bizId, serviceId, "", "", -1L, cbInfo));
                        return;
                    }
                }
                else {
                    // Reached only with code 0, so this receipt or report records acceptance
                    // before the message is delivered.
                    if (ack != 0) {
                        String receipt = SyncManager.buildReceipt(code, messageType, pushId, appId1, serviceId, cbInfo);
                        UpaasSession.sendRmbReceipt(appId, receipt);
                    }
                    else {
                        Holder.instance.reporter.report(code, pushId, appId1, serviceId, Holder.instance.dsType,
                                                        Holder.instance.dsValue);
                    }
                }
                manager.mUIThreadHandler.post(new PlainMessageTask(manager, channelState, appId1, serviceId, pushId, data));
            }
            catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }
    }

    /**
     * Stores the session's vid in reporter; skipped while engine is unset.
     */
    @Override
    public final void onVidFetched() {
        if (engine == null) {
            return;
        }
        reporter.setVid(engine.getVid());
    }

    /**
     * Runs on the engine executor and acts only when status differs from state, so repeats are
     * ignored. Listeners hear every change; status 1 also sends one sync request for all channels
     * with null user and business ids, then pulls each channel.
     */
    @Override
    public final void onError(final int status) {
        postToEngine(new Runnable() {
            @Override
            public final void run() {
                if (state != status) {
                    state = status;
                    for (StatusListener l : listeners) {
                        l.onStatusChange(status);
                    }
                    if (status == 1) {
                        syncer.sendSyncRequest(queueManager.channels.values(), null, null);
                        SyncManager manager = queueManager;
                        for (ChannelState channel : manager.channels.values()) {
                            manager.pullMessages(channel.channelId, null);
                        }
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("upaas_state", String.valueOf(status));
                    NetworkInfo activeNetworkInfo = PushStats.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        map.put("curr_net_type", String.valueOf(activeNetworkInfo.getType()));
                        map.put("curr_net_state", activeNetworkInfo.isConnected() ? "1" : "0");
                    }
                }
            }
        });
    }

    /**
     * Reads one value from the upaas state string split on ";". The first part containing key is
     * taken, and the text after key plus ":" is parsed, so "state:2;net:1" with key "state" gives
     * 2. Returns -1 when there is no engine, no part matches or parsing fails.
     */
    public final int getStateValue(String key) {
        if (engine == null) {
            return -1;
        }
        try {
            String parts[] = UpaasSession.getUpaasState().split(";");
            for (int index = 0; index < parts.length; index++) {
                if (parts[index].contains(key)) {
                    return Integer.parseInt(parts[index].substring((key + ":").length()));
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }
}
