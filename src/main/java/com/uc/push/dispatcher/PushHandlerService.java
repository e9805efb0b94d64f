package com.uc.push.dispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.uc.push.channel.PushCenter;
import com.uc.pushbase.PushLog;

/**
 * The app's push handler: push channels (AccsCallbackTools) send it Messages - by binding
 * (sendMessage) or, before API 26, by starting it with the "buildin_key_message" extra - and it
 * hands each one to PushCenter.
 */
public class PushHandlerService extends Service {
    /** Registration result: buildin_key_is_success, buildin_key_channel, buildin_key_payload (token). */
    public static final int MSG_REGISTER_RESULT = 15728643;
    /** Pass-through message: buildin_key_channel, buildin_key_channel_source, buildin_key_payload. */
    public static final int MSG_PASS_THROUGH = 15728640;

    private final PushMessenger.Stub messenger = new PushMessenger.Stub() {
        @Override
        public void sendMessage(Message message) {
            handleMessage(message);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return messenger;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = intent == null ? null : (Message) intent.getParcelableExtra("buildin_key_message");
        handleMessage(message);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        PushLog.i("PushHandlerService", "handle " + Integer.toHexString(message.what));
        PushCenter center = PushCenter.INSTANCE;
        if (center.mContext == null) {
            center.mContext = getApplicationContext();
        }
        center.dispatch(message);
    }
}
