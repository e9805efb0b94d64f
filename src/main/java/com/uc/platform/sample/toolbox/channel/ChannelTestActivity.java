/*
 * Shows a scrolling text view that first holds the channel and bid the activation SDK stored in
 * its shared-preferences file. It then asks the SDK for device info. When the answer arrives, it
 * appends the status code and the current and origin utdid details below the stored values. The
 * callback uses the first text as its prefix, so both sources appear together.
 */
package com.uc.platform.sample.toolbox.channel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.QueryDeviceInfo;

/**
 * Settings case 6: shows what the activation SDK wrote back (the matched channel and bid) and, when the SDK is
 * running, the server's utdid rewrite answer.
 */
public class ChannelTestActivity extends Activity {
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // This is 16dp in pixels; for example, a density of 2.0 gives 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        setTitle("布网反写信息");
        // Missing keys show as empty strings, so a fresh install reads "channel: " and "bid: "
        // with nothing after them.
        SharedPreferences sp = getSharedPreferences(Bridge.SP_FILE, MODE_PRIVATE);
        final String written = "channel: " + sp.getString("key_channel_ch", "") + "\nbid: "
                + sp.getString("key_channel_bid", "");
        textView.setText(written);
        Bridge.queryDeviceInfo(new Bridge.QueryDeviceInfoHandler() {
            @Override
            public void onReceiveDeviceInfo(int statusCode, QueryDeviceInfo info) {
                // The answer can arrive after the user has left; returning here avoids updating
                // the view of a closing activity.
                if (isFinishing()) {
                    return;
                }
                StringBuilder text = new StringBuilder(written).append("\n\nutdid rewrite (").append(statusCode)
                        .append(")");
                // When info is null, the text still gets the status code line, just without the
                // utdid details.
                if (info != null) {
                    text.append("\nutdid: ").append(info.utdid).append("\ninactive days: ").append(info.inactiveDays)
                            .append("\nactive time: ").append(info.activeTimeStamp).append("\norigin utdid: ")
                            .append(info.originUtdid).append("\norigin inactive days: ")
                            .append(info.originInactiveDays).append("\norigin time: ").append(info.originTimeStamp);
                }
                textView.setText(text);
            }
        });
    }
}
