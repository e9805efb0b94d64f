package com.uc.datawings.debug;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by a dws.* debug link (method=bridge_debug&ackurl=...); DebugBridgeManager's lifecycle callback reads the
 * link when this activity is created, so the activity itself only closes.
 */
public class DebugBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
