/*
 * Checks that ChannelTestActivity shows the channel and bid stored for the channel SDK and, once
 * the server answers, the utdid rewrite details. The test points the SDK at a local ChannelServer
 * and gives the device an ANDROID_ID whose activation is published under another utdid. It seeds
 * the shared preferences before building the activity. The server is stopped in finally, so a
 * failing assertion doesn't leave it running.
 */
package com.uc.platform.sample.toolbox.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.server.ChannelServer;
import com.ut.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTestActivityTest {
    @Test
    public void showsTheWrittenBackChannelAndTheUtdidRewrite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChannelServer server = new ChannelServer();
        try {
            ChannelGlobalSetting.getInstance().setServerUrl(server.baseUrl());
            // the server's record of this device's first activation, under another utdid
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "hw-1");
            server.publishActivation("hw-1", "U1", 50L);
            // commit writes synchronously, so both values are stored before the activity reads
            // them.
            app.getSharedPreferences(Bridge.SP_FILE, Context.MODE_PRIVATE).edit()
                    .putString("key_channel_ch", "ch7").putString("key_channel_bid", "b7").commit();

            ChannelTestActivity activity = Robolectric.buildActivity(ChannelTestActivity.class).setup().get();
            // Channel and bid appear right after setup, before any server answer.
            assertTrue(activity.textView.getText().toString().contains("channel: ch7\nbid: b7"));
            // Polls up to 300 times, 10 ms apart with the main looper drained (about 3 s), until
            // the origin utdid line appears.
            for (int i = 0; i < 300 && !activity.textView.getText().toString().contains("origin utdid"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String shown = activity.textView.getText().toString();
            // Expects a rewrite count of 0 and the device's own utdid, along with the U1 and time
            // 50 published for hw-1.
            assertTrue(shown, shown.contains("utdid rewrite (0)\nutdid: " + UTDevice.getUtdid(app))
                    && shown.contains("origin utdid: U1") && shown.contains("origin time: 50"));
        } finally {
            server.stop();
        }
    }
}
