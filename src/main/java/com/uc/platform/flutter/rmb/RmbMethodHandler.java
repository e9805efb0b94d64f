/*
 * Connects Dart to the shared PushManager.Holder.instance. handleSimpleCall reads the push state
 * and adds or removes channel receivers, replying through Result. handleCallWithData handles
 * "online" by updating the channel queue and posting a pull task. The constructor registers this
 * object as a StatusListener, so push status changes are forwarded to Dart on the main thread.
 * Every Dart-bound call (messages and state) goes through the static channel field, so that field
 * must be set before any message or status change arrives.
 */
package com.uc.platform.flutter.rmb;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.push.ChannelCallback;
import com.uc.base.net.push.ChannelInfo;
import com.uc.base.net.push.ChannelState;
import com.uc.base.net.push.ChannelPullTask;
import com.uc.base.net.push.PushManager;
import com.uc.base.net.push.PushStats;
import com.uc.base.net.push.SyncAllTask;
import com.uc.base.net.push.StatusListener;
import com.uc.platform.flutter.handler.AbstractMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges Dart calls to PushManager channels and sends push status changes back to Dart.
 */
public final class RmbMethodHandler extends AbstractMethodHandler implements StatusListener
{

    public  static MethodChannel channel;
    private Handler handler;

    public RmbMethodHandler(MethodChannel channel) {
        super(channel);
        // Bound to the main looper so that onStatusChange can be called from any thread and still
        // invoke the Flutter channel on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // From here on, every status change reported by PushManager reaches onStatusChange on this
        // instance.
        PushManager.Holder.instance.addListener(this);
    }

    @Override
    public final void handleSimpleCall(MethodCall call, MethodChannel.Result result)
    {
        new StringBuilder("onInvokeMethod:").append(call.method);
        if ("getUPaasState".equals(call.method)) {
            result.success(PushManager.Holder.instance.getStateValue("state"));
        } else if ("removeReceiver".equals(call.method)) {
            if (call.hasArgument("channelId")) {
                // String.valueOf turns a null argument value into the text "null", so a present
                // but null channelId is accepted as that string.
                String channelId = String.valueOf((Object) call.argument("channelId"));
                PushManager pushManager2 = PushManager.Holder.instance;
                // A sync-all task is posted only when the removed state had both a userId and a
                // bizId. The reply still reports success when no channel was stored under that id.
                ChannelState state = pushManager2.queueManager.channels.remove(channelId);
                if (state != null && !TextUtils.isEmpty(state.userId) && !TextUtils.isEmpty(state.bizId)) {
                    PushManager.postToEngine(new SyncAllTask(pushManager2, state));
                }
                result.success("already remove rmb receiver, channelId=" + channelId);
            } else {
                result.error("UmpRmbPlugin", "remove rmb receiver fail", "The channelId is null.");
            }
        } else if ("addReceiver".equals(call.method)) {
            if (call.hasArgument("channelId")) {
                String channelId = String.valueOf((Object) call.argument("channelId"));
                PushManager.Holder.instance.addChannel(channelId, new ChannelCallback() {
                    @Override
                    public final void onMessage(ChannelInfo info)
                    {
                        // Read when each message arrives, so Dart gets messages through whatever
                        // the static channel holds at that moment.
                        MethodChannel channel = RmbMethodHandler.channel;
                        Map<String, Object> map = new HashMap<>(8);
                        map.put("channelId", info.mChannelId);
                        map.put("pushId", info.bizId);
                        map.put("appId", info.mAppId);
                        map.put("data", info.userId);
                        map.put("isSorted", info.closed);
                        map.put("seq", info.seq);
                        channel.invokeMethod("onRmbMessageReceive", map);
                    }
                });
                result.success("add rmb receiver, channelId=" + channelId);
            } else {
                result.error("UmpRmbPlugin", "add rmb receiver fail", "The channelId is null.");
            }
        } else if ("addUPaasStateListener".equals(call.method)) {
            // Registers nothing new; it pushes the current state through onStatusChange so Dart
            // gets an immediate onUpaasStateChange. Later changes come through the listener added
            // in the constructor.
            onStatusChange(PushManager.Holder.instance.getStateValue("state"));
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public final void handleCallWithData(MethodCall call, Map data, CallbackReply reply)
    {
        new StringBuilder("onInvokeMethod:").append(call.method);
        if ("online".equals(call.method)) {
            // A missing key gives the text "null" rather than null, so missing ids are passed on
            // as "null".
            String channelId = String.valueOf(data.get("channelId"));
            String bizId = String.valueOf(data.get("bizId"));
            String userId = String.valueOf(data.get("userId"));
            // parseBoolean is true only for "true" in any letter case. For example, "TRUE" gives
            // true, while a missing value ("null") or "1" gives false.
            boolean disableSync = Boolean.parseBoolean(String.valueOf(data.get("disableSync")));
            new StringBuilder("invoke online channelId=").append(channelId).append(", bizId=").append(bizId).append(", userId=").append(userId).append(", disableSync=").append(disableSync);
            PushManager pushManager2 = PushManager.Holder.instance;
            String oldUserId = null;
            String oldBizId = null;
            // Read before updateChannel replaces the state. oldUserId and oldBizId are set only when
            // a different, non-empty user was stored, so ChannelPullTask can act on the previous user.
            ChannelState state = pushManager2.queueManager.channels.get(channelId);
            // For example, with stored user "a": incoming "b" sets oldUserId to "a" and oldBizId
            // to the stored bizId, while incoming "a" leaves both null.
            if (state != null && !TextUtils.isEmpty(state.userId) && !TextUtils.equals(userId, state.userId)) {
                oldUserId = state.userId;
                oldBizId = state.bizId;
            }
            boolean value = false;
            // On rejection, a stat with err_type "1" is recorded and the reply carries result
            // false. Only accepted channels start a ChannelPullTask.
            if (!pushManager2.queueManager.updateChannel(channelId, bizId, userId, disableSync)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("err_type", "1");
                map.put("biz_id", bizId);
                map.put("user_id", userId);
                map.put("channel_id", channelId);
                PushStats.fillState(map);
            } else {
                value = true;
                PushManager.postToEngine(new ChannelPullTask(pushManager2, oldUserId, oldBizId, disableSync, channelId));
            }
            // Dart always gets a reply of the form {"result": true|false}, whichever branch ran.
            Map<String, Object> map = new HashMap<>(4);
            map.put("result", value);
            reply.reply(map);
        }
    }

    @Override
    public final void onStatusChange(int state)
    {
        // The state parameter is captured by the Runnable, so each post delivers the value it was
        // called with, in posting order.
        handler.post(new Runnable() {
            @Override
            public final void run()
            {
                new StringBuilder("onUpaasStateChange state=").append(state);
                Map<String, Integer> map = new HashMap<>(4);
                map.put("state", state);
                channel.invokeMethod("onUpaasStateChange", map);
            }
        });
    }
}
