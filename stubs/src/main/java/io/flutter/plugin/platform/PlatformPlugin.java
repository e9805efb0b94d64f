// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformPlugin: holds the activity the platform channel acts on.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public Activity activity;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }
}
