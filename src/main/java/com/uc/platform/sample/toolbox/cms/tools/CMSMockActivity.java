/*
 * Lays out two text fields, a button and a result label in code. Pressing the button builds a CMS
 * config from the typed bid and channel plus the utdid of the current config. It installs that as
 * the mock config, then forces an update of all CMS data.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigHolder;

/** Sets a mock CMS profile (bid and channel, the app's device id) and asks for a full update with it. */
public class CMSMockActivity extends AppCompatActivity {
    EditText bidEdit;
    EditText channelEdit;
    Button mockButton;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bidEdit = new EditText(this);
        bidEdit.setHint("bid");
        channelEdit = new EditText(this);
        channelEdit.setHint("channel");
        mockButton = new Button(this);
        mockButton.setText("mock");
        resultText = new TextView(this);
        root.addView(bidEdit);
        root.addView(channelEdit);
        root.addView(mockButton);
        root.addView(resultText);
        setContentView(root);

        // Empty fields are passed on as empty strings, not left out of the config.
        mockButton.setOnClickListener(v -> {
            // The mocked request still carries this device's id.
            CMSConfig config = new CMSConfig.Builder()
                    .setUtdid(CMSConfigHolder.INSTANCE.getConfig().getUtdid())
                    .setBid(bidEdit.getText().toString())
                    .setChannel(channelEdit.getText().toString())
                    .build();
            // The mock is installed before the forced update, so the update is requested with the
            // mocked profile already in place.
            CMSService.getInstance().setMockCMSConfig(config);
            CMSService.getInstance().forceCheckUpdateAll();
            // The label only confirms that the mock was set; it does not wait for or report the
            // outcome of the update.
            resultText.setText("mock set");
        });
    }
}
