/*
 * Builds and sends one sync request that groups channels by biz id. An optional extra biz and user
 * pair is seeded first, then each bound channel's id is added under its biz. Each group becomes
 * one biz_info entry and also records a stats entry. The body is posted with
 * UpaasSession.sendRequestViaUpaas, and nothing is sent when no group exists.
 */
package com.uc.base.net.push;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.UpaasSession;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SyncRequestBuilder {
    private UpaasSession client;

    /**
     * The user id is fixed when the group is created, so the seeded pair or the first channel seen
     * for a biz decides it. Later channels of that biz with another user id are still listed under
     * that first user.
     */
    final class BizGroup {
        HashSet<String> channelIds = new HashSet<>();
        String userId;

        BizGroup(String userId) {
            this.userId = userId;
        }
    }

    SyncRequestBuilder(UpaasSession session) {
        this.client = session;
    }

    final void sendSyncRequest(Collection<ChannelState> channels, String userId, String bizId) {
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bizId)) {
            // A seeded biz with no matching channel is still sent, with an empty channel_ids
            // array.
            hashMap.put(bizId, new BizGroup(userId));
        }
        for (ChannelState channelState : channels) {
            if (!TextUtils.isEmpty(channelState.userId) && !TextUtils.isEmpty(channelState.bizId)) {
                BizGroup bizGroup = (BizGroup) hashMap.get(channelState.bizId);
                if (bizGroup == null) {
                    bizGroup = new BizGroup(channelState.userId);
                    hashMap.put(channelState.bizId, bizGroup);
                }
                bizGroup.channelIds.add(channelState.channelId);
            }
        }
        if (hashMap.size() == 0) {
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("app_id", PushManager.Holder.instance.mAppId);
            request.put("ds_type", PushManager.Holder.instance.dsType);
            request.put("ds", PushManager.Holder.instance.dsValue);
            request.put("sync_type", 2);
            JSONArray bizInfo = new JSONArray();
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String groupBizId = (String) entry.getKey();
                BizGroup group = (BizGroup) entry.getValue();
                JSONObject bizItem = new JSONObject();
                bizItem.put("user_id", group.userId);
                bizItem.put("biz_id", groupBizId);
                JSONArray channelIdArray = new JSONArray();
                Iterator it = group.channelIds.iterator();
                while (it.hasNext()) {
                    channelIdArray.put((String) it.next());
                }
                bizItem.put("channel_ids", channelIdArray);
                bizInfo.put(bizItem);
                String groupUserId = group.userId;
                HashMap<String, String> stats = new HashMap<>();
                stats.put("biz_id", groupBizId);
                stats.put("user_id", groupUserId);
                stats.put("channel_count", String.valueOf(channelIdArray.length()));
                stats.put("channel_ids", channelIdArray.toString());
                PushStats.fillState(stats);
            }
            request.put("biz_info", bizInfo);
            // elapsedRealtime is in milliseconds and is multiplied to microseconds, so 5000 ms
            // becomes 5000000.
            request.put("uptime", SystemClock.elapsedRealtime() * 1000L);
            UpaasSession.sendRequestViaUpaas("POST", "business", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
