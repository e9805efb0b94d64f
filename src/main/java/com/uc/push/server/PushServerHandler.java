/*
 * Handles messages from PushCenter by their what code. A registration result stores the channel's
 * token, and a pass-through message is parsed from JSON into a notification. The payload is read
 * twice: once into PushMessage for msgId and channel, and once as a JSONObject for title, text and
 * img. The click intent carries the raw payload to the configured activity.
 */
package com.uc.push.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.push.channel.PushCenter;
import com.uc.push.model.PushMessage;
import com.uc.push.stats.PushStatReporter;
import com.uc.push.util.ImageDownloader;
import com.uc.push.util.json.JsonUtils;
import com.uc.pushbase.PushLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's handler of push messages: keeps the token of each channel's registration, and shows
 * a pass-through message as a notification (title, text, optional image "img") whose click opens
 * the server activity with action "uc_action_open_push" and the message under "key_push_msg".
 */
public final class PushServerHandler implements PushCenter.MessageHandler {
    static final String CHANNEL_ID = "push";

    private final Context context;
    private final String serverActivityName;
    /**
     * Maps a channel name to its latest token; a later success for the same channel overwrites the
     * earlier token, and failures leave the map untouched.
     */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public PushServerHandler(Context context, String serverActivityName) {
        this.context = context;
        this.serverActivityName = serverActivityName;
    }

    @Override
    public void handleMessage(int what, Bundle data) {
        if (data == null) {
            return;
        }
        // 15728643 is MSG_REGISTER_RESULT and 15728640 is MSG_PASS_THROUGH in PushHandlerService;
        // other codes are ignored.
        if (what == 15728643) {
            if (data.getBoolean("buildin_key_is_success")) {
                // String.valueOf turns a missing channel or payload into the text "null", because
                // ConcurrentHashMap rejects null keys and values.
                tokens.put(String.valueOf(data.getString("buildin_key_channel")), String.valueOf(data.getString("buildin_key_payload")));
            }
        } else if (what == 15728640) {
            showMessage(data.getString("buildin_key_payload"), data.getString("buildin_key_channel_source"));
        }
    }

    private void showMessage(String payload, String source) {
        PushMessage message;
        JSONObject json;
        try {
            // An empty payload makes toObject return null and makes JSONObject throw, so it also
            // ends in this catch, which logs and drops the message.
            message = JsonUtils.toObject(payload, PushMessage.class);
            json = new JSONObject(payload);
        } catch (Exception e) {
            PushLog.e("PushServerHandler", "bad payload " + payload, e);
            return;
        }
        // A message without a msgId is not shown, because the hash of msgId is the notification
        // id.
        if (message == null || TextUtils.isEmpty(message.msgId)) {
            return;
        }
        if (TextUtils.isEmpty(message.channel)) {
            // A channel named in the payload wins; the sender's channel source fills it in only
            // when the payload has none.
            message.channel = source;
        }
        Intent click = new Intent("uc_action_open_push");
        click.setComponent(new ComponentName(context.getPackageName(), serverActivityName));
        click.putExtra("key_push_msg", payload);
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same msgId gives the same id, so a repeated message replaces its notification and
        // reuses the PendingIntent slot, where FLAG_UPDATE_CURRENT swaps in the new payload extra.
        int id = message.msgId.hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating a channel that already exists
            // does not reset the settings the user changed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to a system icon when the app declares none (icon 0), because a notification
        // needs a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(json.optString("title"))
                .setContentText(json.optString("text"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        String img = json.optString("img");
        if (!TextUtils.isEmpty(img)) {
            try {
                // The notification is posted only after downloadBitmap returns; a null result or
                // an exception just leaves it without a large icon.
                Bitmap bitmap = ImageDownloader.downloadBitmap(img);
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                }
            } catch (Exception e) {
                PushLog.e("PushServerHandler", "image " + img, e);
            }
        }
        manager.notify(id, builder.build());
        // Reported after notify, with message.channel possibly filled in from source.
        PushStatReporter.getInstance().reportShow(message);
    }
}
