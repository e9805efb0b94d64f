// Stand-in for the Walle channel reader's front (com.meituan.android.walle.WalleChannelReader): the installed APK's
// path and its channel info.
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;
import java.util.Map;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getApkPath(Context context) {
        try {
            return context.getApplicationInfo().sourceDir;
        } catch (Exception e) {
            return null;
        }
    }

    public static ChannelInfo getChannelInfo(Context context) {
        String path = getApkPath(context);
        Map<String, String> map = path == null ? null : ChannelReader.getMap(new File(path));
        if (map == null) {
            return null;
        }
        String channel = map.remove("channel");
        return new ChannelInfo(channel, map);
    }
}
